/*
 * Two order states, each carrying its display text in label.
 */
package com.brarivex.app.ui.customer

enum class PendingOrderStatus(val label: String) {
    PENDING("Pending"),
    PARTIAL("Partial")
}
