/*
 * Holds one tax split by head and combines values head by head, so sums keep their split, while
 * total folds all four heads, cess included, into one number.
 */
package com.brarivex.app.gst

/**
 * One tax split into its heads, plus any cess.
 */
data class TaxAmounts(
    val igst: Double = 0.0,
    val cgst: Double = 0.0,
    val sgst: Double = 0.0,
    val cess: Double = 0.0,
) {
    operator fun plus(other: TaxAmounts) = TaxAmounts(
        igst = igst + other.igst,
        cgst = cgst + other.cgst,
        sgst = sgst + other.sgst,
        cess = cess + other.cess,
    )

    /**
     * Nothing is clamped: igst 18.0 minus 20.0 gives -2.0.
     */
    operator fun minus(other: TaxAmounts) = TaxAmounts(
        igst = igst - other.igst,
        cgst = cgst - other.cgst,
        sgst = sgst - other.sgst,
        cess = cess - other.cess,
    )

    val total: Double get() = igst + cgst + sgst + cess

    companion object {
        val ZERO = TaxAmounts()
    }
}
