package com.brarivex.app.ui.common

/**
 * Whether a discount is a flat amount or a percentage.
 */
enum class DiscountMode(val symbol: String) {
    /**
     * symbol holds the rupee sign for flat amounts and % for percentages.
     */
    AMOUNT("₹"),
    PERCENT("%")
}
