package com.brarivex.app.credit

/**
 * A store's credit limit caps how much it can owe: what it owes today plus
 * what this sale adds.
 *
 * A limit of 0 means none is set, and nothing is checked.
 */
object CreditLimitPolicy {

    data class CreditLimitStatus(
        val isOverLimit: Boolean,
        val pendingBalance: Double,
        val creditLimit: Double,
        val projectedBalance: Double,
    ) {
        /** How far past the limit the projected balance would run; 0 when clear. */
        val overBy: Double get() = if (isOverLimit) projectedBalance - creditLimit else 0.0
    }

    /**
     * @param pendingBalance what the store owes before this sale.
     * @param creditLimit    the cap on that balance; 0 = no limit set.
     * @param additionalAmount what this sale adds to the balance.
     */
    fun evaluate(
        pendingBalance: Double,
        creditLimit: Double,
        additionalAmount: Double,
    ): CreditLimitStatus {
        // Example: owes 800, sale adds 300, limit 1000: projected 1100, over by 100.
        val projected = pendingBalance + additionalAmount
        // A limit of 0 or less is never over. A projected balance exactly at the limit is still
        // within it.
        return CreditLimitStatus(
            isOverLimit = creditLimit > 0.0 && projected > creditLimit,
            pendingBalance = pendingBalance,
            creditLimit = creditLimit,
            projectedBalance = projected,
        )
    }
}
