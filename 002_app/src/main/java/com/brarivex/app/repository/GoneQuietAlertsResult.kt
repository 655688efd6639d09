/*
 * Holds a count of gone-quiet customers alongside a separately held item list.
 */
package com.brarivex.app.repository

data class GoneQuietAlertsResult(
    val totalCount: Int,
    val items: List<GoneQuietCustomer>,
)
