package com.brarivex.app.repository

import com.brarivex.app.database.dao.PricedCatalogueItem

/** Deterministic tie-break by name so that the frequency order is stable. */
private class NameTieBreakComparator(
    private val previous: Comparator<PricedCatalogueItem>
) : Comparator<PricedCatalogueItem> {
    override fun compare(a: PricedCatalogueItem, b: PricedCatalogueItem): Int {
        val byPrevious = previous.compare(a, b)
        // Name decides only on ties. compareValues uses String.compareTo, so name order is
        // case-sensitive.
        return if (byPrevious != 0) byPrevious else compareValues(a.item.name, b.item.name)
    }
}
