/*
 * Enumerates activity filters, each pairing a constant name with the display text held in its
 * label.
 */
package com.brarivex.app.ui.route

enum class RouteActivityFilter(val label: String) {
    NotVisited("Not Visited"),
    DuePayment("Due Payment"),
    Advance("Advance Payment"),
    PendingOrder("Pending Order"),
    OrderedToday("Ordered Today"),
    NoOrderToday("No Order"),
    OrderPending("Order Pending"),
    CollectionPending("Collection Pending"),
}
