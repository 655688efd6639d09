/*
 * Sort orders, each paired with the text shown for it.
 */
package com.brarivex.app.ui.reports

enum class ItemPerformanceDirection(val label: String) {
    BEST_FIRST("Best first"), LEAST_FIRST("Least first")
}
