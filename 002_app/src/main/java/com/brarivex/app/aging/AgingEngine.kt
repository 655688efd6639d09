/*
 * Splits unpaid invoice amounts into age buckets after applying credit to the oldest invoices
 * first. computeAging sorts invoices by timestamp and uses up the credit one invoice at a time. It
 * adds each unpaid remainder to a 0–30, 31–60, 61–90 or over-90 day bucket, measured against
 * asOfDate. Any unused credit is returned with the buckets.
 */
package com.brarivex.app.aging

object AgingEngine {

    private const val MILLIS_PER_DAY = 86_400_000L

    data class AgingBuckets(
        val current: Double = 0.0,
        val days31to60: Double = 0.0,
        val days61to90: Double = 0.0,
        val days90Plus: Double = 0.0
    ) {
        val total: Double get() = current + days31to60 + days61to90 + days90Plus
    }

    data class AgingResult(
        val buckets: AgingBuckets,
        val creditBalance: Double
    )

    data class AgingInvoice(
        val timestamp: Long,
        val amount: Double
    )

    fun computeAging(
        invoices: List<AgingInvoice>,
        totalCredits: Double,
        asOfDate: Long
    ): AgingResult {
        require(totalCredits >= 0) { "totalCredits must be non-negative, got $totalCredits" }
        // Sort invoices oldest first for FIFO
        val sortedInvoices = invoices.sortedBy { it.timestamp }
        var remainingCredit = totalCredits

        var acc = AgingBuckets()
        for (inv in sortedInvoices) {
            // Credit applied never exceeds the invoice amount. For example, a 100 invoice with 150
            // credit left takes 100 and leaves 50 for newer invoices.
            val creditToApply = minOf(inv.amount, remainingCredit)
            remainingCredit -= creditToApply

            val remainingAmount = inv.amount - creditToApply
            if (remainingAmount <= 0) continue // fully covered by credit

            // Integer division drops partial days, so 30.9 days counts as 30 and stays current.
            // Future timestamps give negative values, which also land in current.
            val daysOld = (asOfDate - inv.timestamp) / MILLIS_PER_DAY
            acc = when {
                daysOld <= 30 -> acc.copy(current = acc.current + remainingAmount)
                daysOld <= 60 -> acc.copy(days31to60 = acc.days31to60 + remainingAmount)
                daysOld <= 90 -> acc.copy(days61to90 = acc.days61to90 + remainingAmount)
                else -> acc.copy(days90Plus = acc.days90Plus + remainingAmount)
            }
        }

        return AgingResult(acc, remainingCredit)
    }
}
