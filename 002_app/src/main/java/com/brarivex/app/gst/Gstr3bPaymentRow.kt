/*
 * Holds payable tax, available ITC and a stored net difference for one head.
 */
package com.brarivex.app.gst

data class Gstr3bPaymentRow(
    val head: String,
    val taxPayable: Double,
    val itcAvailable: Double,
    val netDifference: Double,
)
