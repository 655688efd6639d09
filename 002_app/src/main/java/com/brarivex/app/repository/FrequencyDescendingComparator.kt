package com.brarivex.app.repository

import com.brarivex.app.database.dao.PricedCatalogueItem

/** Most frequent first; those not in the map count as 0. */
private class FrequencyDescendingComparator(
    private val frequencyByItem: Map<String, Int>
) : Comparator<PricedCatalogueItem> {
    /**
     * b is read before a, so higher counts sort first. Equal counts return 0.
     */
    override fun compare(a: PricedCatalogueItem, b: PricedCatalogueItem): Int =
        compareValues(
            frequencyByItem[b.item.itemId] ?: 0,
            frequencyByItem[a.item.itemId] ?: 0
        )
}
