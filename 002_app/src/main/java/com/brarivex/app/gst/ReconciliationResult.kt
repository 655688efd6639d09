package com.brarivex.app.gst

/**
 * Everything the reconciliation screen needs, in one value.
 */
data class ReconciliationResult(
    val rows: List<ReconciliationRow>,
    /** ITC the books say is available. */
    val bookItc: TaxAmounts,
    /** ITC the portal says is available. */
    val portalItc: TaxAmounts,
    val itcAtRisk: TaxAmounts,
    /** ITC that is expressly not available. */
    val itcNotAvailable: TaxAmounts,
    /** Gross credit notes reported on the portal. */
    val portalCreditNotes: TaxAmounts,
    /** Gross debit notes reported on the portal. */
    val portalDebitNotes: TaxAmounts,
    /** Row count per status. */
    val counts: Map<ReconciliationStatus, Int>,
)
