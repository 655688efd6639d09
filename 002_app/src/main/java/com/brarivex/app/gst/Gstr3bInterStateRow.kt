/*
 * Holds one inter-state supply row: supply class, place of supply, taxable value and IGST.
 */
package com.brarivex.app.gst

data class Gstr3bInterStateRow(
    val supplyClass: String,
    val placeOfSupply: String,
    val taxableValue: Double,
    val igst: Double,
)
