package com.brarivex.app.gst

/**
 * Taxable value together with its tax amounts.
 */
data class Gstr3bAmount(
    val taxableValue: Double = 0.0,
    val tax: TaxAmounts = TaxAmounts.ZERO,
) {
    /**
     * Subtracts field by field with no floor, so results can go negative.
     */
    operator fun minus(other: Gstr3bAmount) = Gstr3bAmount(
        taxableValue = taxableValue - other.taxableValue,
        tax = tax - other.tax,
    )
}
