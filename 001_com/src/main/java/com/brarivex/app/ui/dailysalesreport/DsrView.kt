/*
 * Metric pages of the daily report, each carrying its display label.
 */
package com.brarivex.app.ui.dailysalesreport

enum class DsrView(val label: String) {
    SALES("Sales"),
    ORDERS("Orders"),
    CASH_IN("Cash In"),
    MONEY_OUT("Money Out"),
}
