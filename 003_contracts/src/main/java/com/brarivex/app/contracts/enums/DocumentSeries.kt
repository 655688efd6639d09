package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** A numbered document series, each with its default prefix. */
@Serializable
enum class DocumentSeries(val defaultPrefix: String) {
    /**
     * Prefixes are all distinct, though SMR begins with SM.
     */
    SALES_INVOICE("INV"),
    CREDIT_NOTE("CN"),
    DEBIT_NOTE("DN"),
    SALES_MEMO("SM"),
    MEMO_RETURN("SMR")
}
