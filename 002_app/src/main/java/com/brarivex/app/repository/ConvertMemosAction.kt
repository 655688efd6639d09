package com.brarivex.app.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Converts the given return memos into one sales invoice and returns the new invoice number.
 * Throws [IllegalArgumentException] when no memo is selected.
 */
internal class ConvertMemosAction(
    private val memoIds: List<String>,
    private val salesMemoRepository: SalesMemoRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        if (memoIds.isEmpty()) throw IllegalArgumentException("Select at least one memo to convert.")
        // Captured once so the conversion plan and the document number series use the same
        // timestamp.
        val now = System.currentTimeMillis()
        val plan = salesMemoRepository.buildConversion(
            memoIds,
            now,
            { series -> salesMemoRepository.documentNumbers.next(series, now) },
        )
        // The memo returns, invoice, lines and party are all passed to this one DAO call.
        salesMemoRepository.transactionDao.convertSalesMemos(
            plan.memoReturns,
            plan.invoice,
            plan.invoiceLines,
            plan.partyId,
            // Invoice total plus the grand totals of the converted memo returns.
            plan.invoice.grandTotal + plan.memoReturns.sumOf { it.first.grandTotal },
        )

        return plan.invoice.invoiceNumber
    }
}
