/*
 * Holds a scheme name with an amount; it carries no logic of its own.
 */
package com.brarivex.app.ui.billing

data class RebateLineSummary(
    val schemeName: String,
    val amount: Double,
)
