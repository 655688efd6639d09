/*
 * Lists the two tabs of the orders screen: open orders and history.
 */
package com.brarivex.app.ui.ordermanagement

enum class OrdersTab { OPEN, HISTORY }
