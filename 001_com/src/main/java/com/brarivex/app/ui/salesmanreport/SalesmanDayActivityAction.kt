/*
 * Two action types carry a date, either as raw typed text or as epoch milliseconds.
 */
package com.brarivex.app.ui.salesmanreport

sealed interface SalesmanDayActivityAction {
    data class UpdateDateText(val text: String) : SalesmanDayActivityAction
    data class PickDate(val epochMillis: Long) : SalesmanDayActivityAction
}
