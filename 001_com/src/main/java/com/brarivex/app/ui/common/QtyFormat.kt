/*
 * Formats a quantity rounded to two decimals, dropping trailing zeros.
 */
package com.brarivex.app.ui.common

/** Human quantity label: "7", "7.5", "0.25" (trailing zeros stripped). */
fun formatQty(value: Double): String {
    // E.g. 7.499 rounds to 7.5.
    val rounded = (value * 100.0).let { kotlin.math.round(it) / 100.0 }
    val ipart = rounded.toLong()
    return if (rounded == ipart.toDouble()) ipart.toString()
    else rounded.toString().trimEnd('0').trimEnd('.')
}
