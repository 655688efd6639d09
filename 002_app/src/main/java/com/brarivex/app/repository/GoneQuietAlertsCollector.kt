/*
 * Keeps the customer rows QuietCustomerPolicy returns a verdict for, orders them most overdue
 * first, and emits the full count with at most limit of them.
 */
package com.brarivex.app.repository

import com.brarivex.app.customer.QuietCustomerPolicy
import com.brarivex.app.database.dao.CustomerLastActivityRow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream collector: evaluates customer quiet policies and produces
 * [GoneQuietAlertsResult] then forwards to [downstream].
 */
internal class GoneQuietAlertsCollector<T>(
    private val downstream: FlowCollector<GoneQuietAlertsResult>,
    private val nowMillis: () -> Long,
    private val limit: Int,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val rows = value as List<CustomerLastActivityRow>
        // Read once so every row is judged against the same instant.
        val now = nowMillis()
        // Rows with a null verdict are dropped; ties on overdue days fall back to more days
        // silent, then older last activity.
        val quiet = rows.mapNotNull { row ->
            val v = QuietCustomerPolicy.evaluate(
                row.lastActivityMillis,
                row.quietAfterDays,
                now,
            ) ?: return@mapNotNull null
            GoneQuietCustomer(row, v)
        }.sortedWith(
            GoneQuietAlertsComparator()
                .thenByDescending { it.verdict.daysSilent }
                .thenBy { it.activity.lastActivityMillis }
        )
        downstream.emit(GoneQuietAlertsResult(quiet.size, quiet.take(limit)))
    }
}
