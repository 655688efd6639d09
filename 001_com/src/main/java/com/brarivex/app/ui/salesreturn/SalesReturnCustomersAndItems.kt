/*
 * Pairs the customer and item lists unchanged into one value, the Pair shape that
 * SalesReturnStateCollector receives.
 */
package com.brarivex.app.ui.salesreturn

import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity

private fun combineCustomersAndItems(
    customers: List<PartyEntity>,
    items: List<ItemEntity>
): Pair<List<PartyEntity>, List<ItemEntity>> = customers to items
