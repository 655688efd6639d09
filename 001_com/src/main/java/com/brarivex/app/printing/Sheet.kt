package com.brarivex.app.printing

/**
 * The printable area of one van-document page (or of one delivery-note block), in points, with
 * its origin at the top-left. Content stops [PAGE_MARKER_GAP] above the bottom so the page marker
 * drawn below it stays inside the area.
 */
internal class Sheet(val width: Double, val height: Double) {
    /** Bottom edge of the content area. */
    val contentBottom: Double get() = height - PAGE_MARKER_GAP

    /** The x position at [fraction] of the width. */
    fun x(fraction: Double): Double = width * fraction
}
