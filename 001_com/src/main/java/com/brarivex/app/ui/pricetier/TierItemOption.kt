/*
 * One pickable item with optional category and brand, an unpriced flag and a nullable current
 * tier.
 */
package com.brarivex.app.ui.pricetier

data class TierItemOption(
    val id: String,
    val name: String,
    val categoryId: String?,
    val categoryName: String?,
    val brandId: String?,
    val brandName: String?,
    val isUnpriced: Boolean,
    val currentTier: CurrentTier?,
)
