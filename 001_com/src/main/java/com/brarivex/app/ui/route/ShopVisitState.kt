/*
 * Enumerates the four states a shop on the route can have.
 */
package com.brarivex.app.ui.route

enum class ShopVisitState {
    NOT_VISITED,
    PRODUCTIVE,
    NO_ORDER,
    SHOP_CLOSED,
}
