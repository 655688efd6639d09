package com.brarivex.app.ui.home

/**
 * Which tab is selected inside the Customers Alert card on the Home screen.
 */
enum class CustomersAlertTab { OVER_LIMIT, GONE_QUIET }
