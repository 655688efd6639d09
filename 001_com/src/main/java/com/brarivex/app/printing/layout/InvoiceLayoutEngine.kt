/*
 * Lays a receipt out into pages of drawing commands and defines the shared column positions and
 * fonts. Positions are fractions of a 575-unit reference width, and PageBuilder.x scales them to
 * the actual page width.
 */
package com.brarivex.app.printing.layout

import com.brarivex.app.printing.ReceiptData

object InvoiceLayoutEngine {

    /** Page area available for layout: width and height. */
    data class Area(val width: Float, val height: Float)

    /**
     * Builds a fresh Plan for each call and returns its pages.
     */
    fun layout(receipt: ReceiptData, area: Area, metrics: TextMetrics): List<DocPage> =
        Plan(receipt, area, metrics).build()
}

private const val TUNED_WIDTH = 575f

/**
 * Used as x(f) = width * f: at width 575 fItem gives 14, and at width 287.5 it gives 7.
 */
internal const val fSno = 0f
internal const val fItem = 14f / TUNED_WIDTH
internal const val fHsn = 110f / TUNED_WIDTH
internal const val fMrp = 148f / TUNED_WIDTH
internal const val fQty = 178f / TUNED_WIDTH
internal const val fUom = 198f / TUNED_WIDTH
internal const val fRate = 220f / TUNED_WIDTH
internal const val fGross = 254f / TUNED_WIDTH
internal const val fDiscPct = 294f / TUNED_WIDTH
internal const val fDiscAmt = 314f / TUNED_WIDTH
internal const val fTaxable = 348f / TUNED_WIDTH
internal const val fTaxPct = 390f / TUNED_WIDTH
internal const val fTaxAmt = 414f / TUNED_WIDTH
internal const val fSgstPct = 448f / TUNED_WIDTH
internal const val fSgstAmt = 472f / TUNED_WIDTH
internal const val fNetRate = 506f / TUNED_WIDTH
internal const val fNetRateIgst = 478f / TUNED_WIDTH
/**
 * These start again from 80 of 575, separate from the item-column offsets above.
 */
internal const val fGstRate = 80f / TUNED_WIDTH
internal const val fGstAmt = 116f / TUNED_WIDTH
internal const val fGstRate2 = 168f / TUNED_WIDTH
internal const val fGstAmt2 = 204f / TUNED_WIDTH
internal const val fGstCess = 240f / TUNED_WIDTH

internal const val fTotalsLabel = 180f / TUNED_WIDTH

/**
 * As data classes, FONT_CO_NAME equals FONT_TITLE, and FONT_NORMAL equals FONT_TBL_BODY.
 */
internal val FONT_CO_NAME = DocFont(DocFontStyle.BOLD, 10f)
internal val FONT_TITLE = DocFont(DocFontStyle.BOLD, 10f)
internal val FONT_BOLD_SM = DocFont(DocFontStyle.BOLD, 7f)
internal val FONT_NORMAL = DocFont(DocFontStyle.NORMAL, 7f)
internal val FONT_TBL_HDR = DocFont(DocFontStyle.BOLD, 7f)
internal val FONT_TBL_BODY = DocFont(DocFontStyle.NORMAL, 7f)
internal val FONT_GRAND = DocFont(DocFontStyle.BOLD, 8f)
internal val FONT_COPY = DocFont(DocFontStyle.BOLD, 6f)
