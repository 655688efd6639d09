/*
 * Lists the two quick filters the stock ledger offers: low stock and expiring soon.
 */
package com.brarivex.app.ui

enum class StockLedgerQuickFilter {
    LOW_STOCK,
    EXPIRING_SOON,
}
