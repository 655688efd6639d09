/*
 * Orders priced catalogue items by item name, using compareValues on the names.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.database.dao.PricedCatalogueItem

class ItemNameComparator : Comparator<PricedCatalogueItem> {
    override fun compare(a: PricedCatalogueItem, b: PricedCatalogueItem): Int =
        compareValues(a.item.name, b.item.name)
}
