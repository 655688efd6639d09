/*
 * Holds one day's stored totals and works out every other figure from them each time it is read,
 * so those figures always match the stored values. Percentages return 0.0 instead of dividing by
 * zero, and map lookups treat a missing key as 0.0.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.WriteOffReason

/** One day's sales, order, collection, purchase and expense totals. */
data class DailySalesRow(
    val dayStartMillis: Long,
    val invoiceCount: Int,
    val grossSales: Double,
    val salesReturns: Double,
    val netRevenueExTax: Double,
    val costOfGoods: Double,
    val cashSales: Double,
    val ordersTaken: Int,
    val orderedValue: Double,
    val billedValue: Double,
    val ordersDelivered: Int,
    val ordersInTransit: Int,
    val collectionsByMode: Map<PaymentMode, Double>,
    val purchases: Double,
    val purchaseReturns: Double,
    val supplierPayments: Double,
    val writeOffs: Double,
    val receivableWriteOffs: Double,
    val receivableWriteOffsByReason: Map<WriteOffReason, Double>,
    val expenses: Double,
    val expensesByCategory: Map<ExpenseCategory, Double>
) {
    val netSales: Double get() = grossSales - salesReturns
    /**
     * Example: 10 taken, 6 delivered and 3 in transit gives 1.
     */
    val ordersNotDelivered: Int
        get() = ordersTaken - ordersDelivered - ordersInTransit
    val deliveredPercent: Double
        get() = if (ordersTaken == 0) 0.0 else ordersDelivered * 100.0 / ordersTaken
    val fillPercent: Double
        get() = if (orderedValue == 0.0) 0.0 else billedValue * 100.0 / orderedValue
    val grossMargin: Double get() = netRevenueExTax - costOfGoods
    /**
     * Uses <= so zero or negative revenue gives 0.0. Example: revenue 200 and cost 150 give a
     * margin of 50, which is 25%.
     */
    val marginPercent: Double
        get() = if (netRevenueExTax <= 0.0) 0.0 else grossMargin * 100.0 / netRevenueExTax
    val collections: Double get() = collectionsByMode.values.sum()
    val creditSales: Double get() = netSales - cashSales
    /**
     * Example: 500 collected against 300 of the day's cash sales gives 200.
     */
    val recoveryCollections: Double get() = collections - cashSales
    val netMargin: Double get() = grossMargin - expenses
    val netPurchases: Double get() = purchases - purchaseReturns

    /**
     * A mode with no entry counts as 0.0, the same as the two lookups below.
     */
    fun collectionsIn(mode: PaymentMode): Double = collectionsByMode[mode] ?: 0.0
    fun writeOffsFor(reason: WriteOffReason): Double = receivableWriteOffsByReason[reason] ?: 0.0
    fun expensesFor(category: ExpenseCategory): Double = expensesByCategory[category] ?: 0.0
}
