package com.brarivex.app.gst

/**
 * Already-aggregated GSTR-3B components.
 */
data class Gstr3bInput(
    val sales: Gstr3bAmount = Gstr3bAmount(),
    val salesCreditNotes: Gstr3bAmount = Gstr3bAmount(),
    val nilRatedSales: Double = 0.0,
    val nilRatedCreditNotes: Double = 0.0,
    val interStateUnregistered: List<Gstr3bPosTotals> = emptyList(),
    val interStateComposition: List<Gstr3bPosTotals> = emptyList(),
    val purchases: Gstr3bAmount = Gstr3bAmount(),
    val purchaseReturns: Gstr3bAmount = Gstr3bAmount(),
    val exemptInwardInterState: Double = 0.0,
    val exemptInwardIntraState: Double = 0.0,
)
