package com.brarivex.app.ui.reports

/** What customers are ranked by. */
enum class CustomerMeasure(val label: String) {
    /**
     * Each label is display text, separate from the constant's name used in code.
     */
    SALES("Sales"), MARGIN("Margin"), OUTSTANDING("Outstanding"),
    DAYS_TO_PAY("Days to pay"), LAST_BOUGHT("Last bought")
}
