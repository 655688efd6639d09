/*
 * Builds one SchemeItemOption per item, attaching category and brand names looked up by id.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.ItemEntity

internal fun combineItemOptions(
    items: List<ItemEntity>,
    categories: List<CategoryEntity>,
    brands: List<BrandEntity>,
): List<SchemeItemOption> {
    // The lookup maps are built once; with duplicate ids the last entry wins, and an unknown id
    // gives a null name.
    val catNames = categories.associate { it.id to it.name }
    val brandNames = brands.associate { it.id to it.name }
    // An item counts as unpriced when its MRP is zero or below or it has no price tier.
    return items.map { i ->
        SchemeItemOption(
            id = i.id,
            name = i.name,
            categoryId = i.categoryId,
            categoryName = i.categoryId?.let { catNames[it] },
            brandId = i.brandId,
            brandName = i.brandId?.let { brandNames[it] },
            isUnpriced = i.mrpPerBase <= 0.0 || i.priceTierId == null,
        )
    }
}
