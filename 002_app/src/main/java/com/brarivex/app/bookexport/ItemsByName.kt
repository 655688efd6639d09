/*
 * Sorts items by name ignoring letter case, so "apple" and "Apple" tie.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.ItemEntity

class ItemsByName : Comparator<ItemEntity> {
    override fun compare(a: ItemEntity, b: ItemEntity) =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
