/*
 * Enumerates the six fields that ToggleSort can carry.
 */
package com.brarivex.app.ui.stockstatement

enum class StockStatementSortField {
    NAME,
    OPENING,
    INWARD,
    SALES,
    ADJUSTMENTS,
    CLOSING,
}
