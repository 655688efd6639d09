/*
 * Sort orders for the outstanding-bills list, each with a display label.
 */
package com.brarivex.app.ui.outstandingbills

enum class OutstandingSort(val label: String) {
    OLDEST("Oldest first"),
    LARGEST("Largest first"),
    CUSTOMER("Customer"),
}
