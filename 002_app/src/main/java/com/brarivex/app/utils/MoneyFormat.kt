package com.brarivex.app.utils

import kotlin.math.abs
import kotlin.math.floor

/** Rounds to a fixed number of decimals, returning a plain positional string
 * (never scientific notation). */
fun Double.toFixed(decimals: Int): String {
    // NaN and infinities format as zero instead of throwing.
    if (isNaN() || isInfinite()) return zero(decimals)
    var factor = 1L
    repeat(decimals) { factor *= 10 }
    val raw = abs(this) * factor
    var scaled = floor(raw)
    // Round half up on the magnitude.
    if (raw - scaled >= 0.5) scaled += 1.0
    // Magnitudes beyond Long range also format as zero.
    if (scaled > Long.MAX_VALUE.toDouble()) return zero(decimals)
    val units = scaled.toLong()
    val whole = units / factor
    val frac = units % factor
    // Prevents "-0.00" when a small negative rounds to zero, e.g. -0.004 with 2 decimals.
    val sign = if (this < 0 && units != 0L) "-" else ""
    return if (decimals == 0) "$sign$whole"
    else "$sign$whole.${frac.toString().padStart(decimals, '0')}"
}

/** The same as [Double.toFixed], for callers that pass the value as an argument. */
@JvmName("toFixedOf")
fun toFixed(value: Double, decimals: Int): String = value.toFixed(decimals)

fun zero(decimals: Int) = "0" + if (decimals == 0) "" else "." + "0".repeat(decimals)
