package com.brarivex.app.database.dao

/**
 * One row of the rate-resolved product catalogue.
 *
 * [schemeBadgePct] is the scheme percentage shown as a badge, or null when none applies.
 *
 * [priceLadder] is the item's price-break ladder; empty when there is none.
 */
data class PricedCatalogueItem(
    val item: ItemWithStock,
    val schemeBadgePct: Double?,
    val priceLadder: List<PriceBreak> = emptyList()
)
