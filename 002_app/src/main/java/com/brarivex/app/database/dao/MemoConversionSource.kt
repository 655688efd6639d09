package com.brarivex.app.database.dao

/** Provenance of a converted invoice: the memo it was converted from. */
data class MemoConversionSource(val invoiceId: String, val memoNumber: String)
