/*
 * Holds one labelled inward amount, split into inter-state and intra-state values.
 */
package com.brarivex.app.gst

data class Gstr3bInwardRow(
    val label: String,
    val interState: Double,
    val intraState: Double,
)
