package com.brarivex.app.printing.layout

import com.brarivex.app.printing.ReceiptData

object InvoiceLayoutEngine {

    /** Page area available for layout: width and height. */
    data class Area(val width: Float, val height: Float)

    /**
     * Text widths come from metrics, so output depends on its implementation.
     */
    fun layout(receipt: ReceiptData, area: Area, metrics: TextMetrics): List<DocPage> =
        Plan(receipt, area, metrics).build()
}
