/*
 * Measures that items can be ranked by, each with its display label.
 */
package com.brarivex.app.ui.reports

enum class ItemPerformanceMeasure(val label: String) {
    VALUE("Value"),
    QUANTITY("Quantity"),
    MARGIN("Margin"),
    DAYS_OF_COVER("Days of cover")
}
