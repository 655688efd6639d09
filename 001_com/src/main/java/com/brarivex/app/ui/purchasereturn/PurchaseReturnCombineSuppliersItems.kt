/*
 * Packs the supplier list and the item list into one pair, passing both through as given.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity

private fun combineSuppliersItems(
    suppliers: List<PartyEntity>,
    items: List<ItemEntity>
): Pair<List<PartyEntity>, List<ItemEntity>> = suppliers to items
