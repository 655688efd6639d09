package com.brarivex.app.printing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The paper a printed bill renders onto.
 *
 * - **Half page** — A5 laid sideways, so the bill flows across its long edge.
 * - **Full page** — A4 upright.
 */
@Serializable
enum class PaperSize(
    val label: String,
    val description: String,
    /** Portrait width in points (1 pt = 1/72 inch). */
    val widthPt: Double,
    /** Portrait height in points. */
    val heightPt: Double,
    /** Whether the bill is laid out across the sheet's *long* edge (landscape). */
    val landscape: Boolean,
) {
    /**
     * Fixed serial names keep saved settings loading even if a constant is renamed.
     */
    @SerialName("HALF_PAGE")
    HALF_PAGE(
        label = "Half page (A5)",
        description = "A5 sideways — the compact counter bill. About 10 items per sheet.",
        widthPt = 420.0,   // A5 portrait width
        heightPt = 595.0,  // A5 portrait height
        landscape = true,  // laid out 595 wide, across the long edge
    ),
    /**
     * Not landscape, so its surface stays 595 by 842; HALF_PAGE swaps edges to 595 wide by 420
     * tall.
     */
    @SerialName("FULL_PAGE")
    FULL_PAGE(
        label = "Full page (A4)",
        description = "A4 upright — the full-size bill. About 30 items per sheet.",
        widthPt = 595.0,   // A4 portrait width
        heightPt = 842.0,  // A4 portrait height
        landscape = false,
    );

    /** Width of the *page surface* the bill flows across — the long edge for a landscape sheet. */
    val surfaceWidthPt: Double get() = if (landscape) heightPt else widthPt

    /** Height of the page surface the bill flows down — the short edge for a landscape sheet. */
    val surfaceHeightPt: Double get() = if (landscape) widthPt else heightPt
}
