/*
 * Bundles the latest parties, items and stock map into a Triple; its suspend three-argument
 * signature fits as a combine transform feeding BillingStateCollector.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity

internal class BillingStateCombiner : suspend (List<PartyEntity>, List<ItemEntity>, Map<String, Int>) -> Triple<List<PartyEntity>, List<ItemEntity>, Map<String, Int>> {
    override suspend fun invoke(
        customers: List<PartyEntity>,
        items: List<ItemEntity>,
        stock: Map<String, Int>,
    ) = Triple(customers, items, stock)
}
