/*
 * Five report categories, each paired with a display title string.
 */
package com.brarivex.app.ui.reports

enum class ReportGroup(val title: String) {
    STOCK("Stock"),
    SALES("Sales"),
    PURCHASE("Purchase"),
    ACCOUNTS("Accounts"),
    FIELD_OPS("Field Ops")
}
