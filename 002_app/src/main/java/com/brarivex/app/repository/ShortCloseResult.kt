/*
 * Outcome of a short-close request: either the order's new status or an error message to show.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.OrderStatus

sealed interface ShortCloseResult {
    data class Success(val newStatus: OrderStatus) : ShortCloseResult
    data class Error(val message: String) : ShortCloseResult
}
