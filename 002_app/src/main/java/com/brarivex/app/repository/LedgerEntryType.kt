/*
 * Tags what kind of transaction a ledger row records.
 */
package com.brarivex.app.repository

enum class LedgerEntryType {
    OPENING_BALANCE,
    INVOICE,
    PAYMENT,
    RETURN,
    WRITE_OFF,
    REVERSAL,
    SALES_MEMO
}
