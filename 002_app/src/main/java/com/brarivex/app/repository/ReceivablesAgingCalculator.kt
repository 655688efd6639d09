/*
 * Computes receivables aging buckets across all customer parties as of the date given at
 * construction. Invoice rows are first split into sales, returns and memo-return credits, and
 * collections are grouped the same way, all keyed by party. Each customer's sales, plus any
 * positive opening balance, are then aged by AgingEngine.computeAging against one combined credit
 * amount. The per-party buckets are summed into the result.
 */
package com.brarivex.app.repository

import com.brarivex.app.aging.AgingEngine
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.PartyEntity

/**
 * Pure computation of aggregated receivables aging buckets over all customer
 * parties. All inputs are already loaded; no Flows are involved.
 */
internal class ReceivablesAgingCalculator(private val asOfDate: Long) {
    suspend operator fun invoke(
        parties: List<PartyEntity>,
        invoicesAndReturns: List<InvoiceEntity>,
        collections: List<CollectionWithDetails>
    ): AgingEngine.AgingBuckets {
        // Only SALES rows and memos without a sourceMemoId count as debt. The three filters never
        // overlap, so each row lands in at most one map, and SALES rows carrying a sourceMemoId
        // land in none.
        val salesByParty = invoicesAndReturns
            .filter { (it.type == InvoiceType.SALES || it.type == InvoiceType.SALES_MEMO) && it.sourceMemoId == null }
            .groupBy { it.partyId }
        val returnsByParty = invoicesAndReturns
            .filter { it.type == InvoiceType.SALES_RETURN }
            .groupBy { it.partyId }
        val memoReturnsByParty = invoicesAndReturns
            .filter { it.type == InvoiceType.SALES_MEMO && it.sourceMemoId != null }
            .groupBy { it.partyId }
        val collsByParty = collections.groupBy { it.partyId }
        // Parties that are not customers are skipped, and rows of party ids not in the list are
        // never read; with no customers the result is an empty AgingBuckets().
        return parties
            .filter { it.type == PartyType.CUSTOMER }
            .fold(AgingEngine.AgingBuckets()) { acc, party ->
                val sales = (salesByParty[party.id] ?: emptyList())
                    .map { AgingEngine.AgingInvoice(it.timestamp, it.grandTotal) }
                val returnsAmount =
                    (returnsByParty[party.id] ?: emptyList()).sumOf { it.grandTotal } +
                    // SALES_MEMO rows with a sourceMemoId count as return credits; their grandTotal is negated
                    (memoReturnsByParty[party.id] ?: emptyList()).sumOf { -it.grandTotal }
                val collsAmount = (collsByParty[party.id] ?: emptyList()).sumOf { it.amount }
                // Opening balance: positive = outstanding debt (invoice), negative = advance/credit (credit)
                val openingInvoice = if (party.openingBalance > 0) listOf(
                    AgingEngine.AgingInvoice(0L, party.openingBalance)
                ) else emptyList()
                // For example, an opening balance of -200.0 adds 200.0 to credit and no invoice,
                // while 0.0 adds neither.
                val openingCredit = if (party.openingBalance < 0) -party.openingBalance else 0.0
                val totalCredit = returnsAmount + collsAmount + openingCredit
                // Credits go in as one sum, not matched to particular invoices; the opening
                // invoice is dated 0L.
                val partyBuckets =
                    AgingEngine.computeAging(sales + openingInvoice, totalCredit, asOfDate).buckets
                // Buckets are added field by field, so each total is a sum over customers.
                AgingEngine.AgingBuckets(
                    current = acc.current + partyBuckets.current,
                    days31to60 = acc.days31to60 + partyBuckets.days31to60,
                    days61to90 = acc.days61to90 + partyBuckets.days61to90,
                    days90Plus = acc.days90Plus + partyBuckets.days90Plus
                )
            }
    }
}
