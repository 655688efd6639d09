/*
 * Pairs a scheme's id and name with a numeric value and the DiscountMode that says how to read it.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.ui.common.DiscountMode

data class LineOffer(
    val schemeId: String,
    val schemeName: String,
    val value: Double,
    val mode: DiscountMode,
)
