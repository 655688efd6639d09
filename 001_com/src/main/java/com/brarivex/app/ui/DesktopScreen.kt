/*
 * Lists the desktop screens that navigation requests target and container tabs key on.
 */
package com.brarivex.app.ui

enum class DesktopScreen {
    HOME,
    BILLING,
    ORDERS,
    PURCHASE,
    RETURNS,
    MONEY,
    VAN_LOADING,
    INVENTORY,
    PARTIES,
    PRICING,
    REPORTS,
    SYNC,
    SETTINGS
}
