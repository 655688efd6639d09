/*
 * Holds the daily sales report screen's state for one date range: the per-day rows, the range
 * bounds and their editable text, the sort direction, which metric page is shown, and the salesman
 * filter lists. Every total is a getter that re-sums the rows on each read, so totals always match
 * the current row list and nothing cached needs refreshing after a copy. Percent getters divide
 * two such totals and return 0.0 instead of dividing by zero. The breakdowns walk every enum
 * entry, keep amounts above 0.005, and sort them biggest first.
 */
package com.brarivex.app.ui.dailysalesreport

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.repository.DailySalesRow
import com.brarivex.app.ui.common.SortDirection

const val COUNTER_LABEL = "Counter (no salesman)"

/**
 * All fields have defaults, so a default instance is an empty report with zero bounds and no rows;
 * updates are meant to go through copy.
 */
data class DailySalesReportUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    /** Editable date text for the range bounds. */
    val fromDateText: String = "",
    val toDateText: String = "",
    val rows: List<DailySalesRow> = emptyList(),
    val sortDirection: SortDirection = SortDirection.DESC,
    /** Sales ⇄ Finance metric pages over the same rows. */
    val view: DsrView = DsrView.SALES,
    /** Master salesman list for the salesman filter. */
    val salesmanNames: List<String> = emptyList(),
    /** Memo-based turnover in the range. */
    val memoTurnover: Double = 0.0,
    val filteredSalesmanNames: List<String> = emptyList(),
    val salesmanSearchQuery: String = "",
    val selectedSalesmen: Set<String> = emptySet()
) {
    /**
     * An empty selection means no salesman filter is applied, not that every salesman is excluded.
     */
    val isSalesmanFiltered: Boolean get() = selectedSalesmen.isNotEmpty()

    /**
     * Each total below sums one field over all rows; with no rows the Int totals are 0 and the
     * Double totals 0.0, and each read walks the whole list again.
     */
    val totalInvoiceCount: Int get() = rows.sumOf { it.invoiceCount }
    val totalGrossSales: Double get() = rows.sumOf { it.grossSales }
    val totalSalesReturns: Double get() = rows.sumOf { it.salesReturns }
    val totalNetSales: Double get() = rows.sumOf { it.netSales }
    val totalNetRevenueExTax: Double get() = rows.sumOf { it.netRevenueExTax }
    val totalCostOfGoods: Double get() = rows.sumOf { it.costOfGoods }
    val totalGrossMargin: Double get() = rows.sumOf { it.grossMargin }
    val totalOrdersTaken: Int get() = rows.sumOf { it.ordersTaken }
    val totalOrderedValue: Double get() = rows.sumOf { it.orderedValue }
    val totalBilledValue: Double get() = rows.sumOf { it.billedValue }
    val totalOrdersDelivered: Int get() = rows.sumOf { it.ordersDelivered }
    val totalOrdersInTransit: Int get() = rows.sumOf { it.ordersInTransit }
    val totalOrdersNotDelivered: Int get() = rows.sumOf { it.ordersNotDelivered }

    val totalCashSales: Double get() = rows.sumOf { it.cashSales }
    val totalCreditSales: Double get() = rows.sumOf { it.creditSales }
    val totalCollections: Double get() = rows.sumOf { it.collections }
    val totalRecoveryCollections: Double get() = rows.sumOf { it.recoveryCollections }
    /**
     * Sums one payment mode's collections across days, such as days of 200.0 and 50.0 in that mode
     * giving 250.0.
     */
    fun totalCollectionsIn(mode: PaymentMode): Double = rows.sumOf { it.collectionsIn(mode) }

    val totalPurchases: Double get() = rows.sumOf { it.purchases }
    val totalPurchaseReturns: Double get() = rows.sumOf { it.purchaseReturns }
    val totalNetPurchases: Double get() = rows.sumOf { it.netPurchases }
    val totalSupplierPayments: Double get() = rows.sumOf { it.supplierPayments }

    val totalWriteOffs: Double get() = rows.sumOf { it.writeOffs }
    /** Receivable write-offs over the range. */
    val totalReceivableWriteOffs: Double get() = rows.sumOf { it.receivableWriteOffs }
    /** Operating expenses over the range. */
    val totalExpenses: Double get() = rows.sumOf { it.expenses }
    /** Gross margin minus expenses. */
    val totalNetMargin: Double get() = totalGrossMargin - totalExpenses
    /**
     * writeOffBreakdown calls this once per reason; a total at or below 0.005 is dropped there, so
     * rounding leftovers never show as entries.
     */
    fun totalWriteOffsFor(reason: WriteOffReason): Double = rows.sumOf { it.writeOffsFor(reason) }
    /** One expense category over the range. */
    fun totalExpensesFor(category: ExpenseCategory): Double = rows.sumOf { it.expensesFor(category) }
    /** Non-zero write-off reasons, biggest first. */
    val writeOffBreakdown: List<Pair<WriteOffReason, Double>>
        get() = WriteOffReason.entries
            .map { it to totalWriteOffsFor(it) }
            .filter { it.second > 0.005 }
            .sortedByDescending { it.second }
    /** Non-zero expense categories, biggest first. */
    val expenseBreakdown: List<Pair<ExpenseCategory, Double>>
        get() = ExpenseCategory.entries
            .map { it to totalExpensesFor(it) }
            .filter { it.second > 0.005 }
            .sortedByDescending { it.second }

    /** Overall delivered% over the range. */
    val overallDeliveredPercent: Double
        get() = if (totalOrdersTaken == 0) 0.0 else totalOrdersDelivered * 100.0 / totalOrdersTaken
    /**
     * Billed value as a share of ordered value, such as 1500.0 billed against 2000.0 ordered
     * giving 75.0; the check is exact equality with zero, so only a range with no ordered value
     * returns 0.0.
     */
    val overallFillPercent: Double
        get() = if (totalOrderedValue == 0.0) 0.0 else totalBilledValue * 100.0 / totalOrderedValue
    /** Gross margin as % of ex-tax revenue. */
    val overallMarginPercent: Double
        get() = if (totalNetRevenueExTax <= 0.0) 0.0 else totalGrossMargin * 100.0 / totalNetRevenueExTax
    /** Net margin as % of ex-tax revenue. */
    val overallNetMarginPercent: Double
        get() = if (totalNetRevenueExTax <= 0.0) 0.0 else totalNetMargin * 100.0 / totalNetRevenueExTax
}
