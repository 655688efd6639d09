package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.dao.BillSettlementRow
import com.brarivex.app.database.dao.PartyCreditRow
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import com.brarivex.app.settlement.SettlementEngine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.round
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Links received payments to bills.
 *
 * Suspend methods run their work in `withContext(ioDispatcher)`, and every exposed
 * `Flow` is moved to [ioDispatcher] with `.flowOn`, so the settlement resolution
 * runs off the caller's thread.
 */
@OptIn(ExperimentalUuidApi::class)
class PaymentAllocationRepository(
    private val allocationDao: PaymentAllocationDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * The resolved state of every bill that isn't opening-balance, keyed by invoice id.
     */
    fun observeBillStatuses(): Flow<Map<String, SettlementEngine.OpenBill>> = combine(
        allocationDao.observeAllCustomerBills(),
        allocationDao.observeCustomerCredit(),
    ) { bills, credit ->
        val byParty = bills.groupBy { it.partyId }

        // Only parties that have a credit row are walked, so bills of any other party are left out
        // of the map.
        credit.flatMap { row ->
            row.toCustomerSettlement(byParty[row.partyId].orEmpty()).settlement.bills
        }.filterNot { it.isOpeningBalance }.associateBy { it.invoiceId }
    }.flowOn(ioDispatcher)

    /** The allocation rows made with this receipt, with their invoices. */
    fun observeAllocationsForCollection(
        collectionId: String,
    ): Flow<List<PaymentAllocationWithInvoice>> =
        allocationDao.observeAllocationsForCollection(collectionId).flowOn(ioDispatcher)

    /** One-shot read of [observeBillStatuses]. */
    suspend fun getBillStatuses(): Map<String, SettlementEngine.OpenBill> =
        observeBillStatuses().first()

    /**
     * Emits null while the party has no credit row, even if it has bills.
     */
    fun observeCustomerSettlement(partyId: String): Flow<CustomerSettlement?> = combine(
        allocationDao.observeBillsForParty(partyId),
        allocationDao.observeCustomerCredit(),
    ) { bills, credit ->
        credit.firstOrNull { it.partyId == partyId }?.toCustomerSettlement(bills)
    }.flowOn(ioDispatcher)

    fun observeOutstandingByCustomer(): Flow<List<CustomerSettlement>> = combine(
        allocationDao.observeAllCustomerBills(),
        allocationDao.observeCustomerCredit(),
    ) { bills, credit ->
        val byParty = bills.groupBy { it.partyId }
        // A party is listed if it has an open bill or more than half a cent of unapplied credit.
        credit
            .map { row -> row.toCustomerSettlement(byParty[row.partyId].orEmpty()) }
            .filter { state -> state.openBills.isNotEmpty() || state.unappliedCredit > 0.005 }
    }.flowOn(ioDispatcher)

    /**
     * Save a received payment and allocate it across invoices. [allocations] maps
     * `invoiceId -> amount`; lines of half a cent or less are ignored.
     *
     * @throws IllegalArgumentException if the amount is not positive or the allocated
     *   total exceeds the amount received.
     * @return the id of the saved collection.
     */
    suspend fun saveReceipt(
        partyId: String,
        employeeId: String,
        amount: Double,
        paymentMode: PaymentMode,
        referenceNumber: String?,
        notes: String?,
        allocations: Map<String, Double>,
    ): String = withContext(ioDispatcher) {
        require(amount > 0) { "A receipt must be for a positive amount" }

        val allocatedTotal = allocations.values.sum()
        // The allocated total is checked before the half-cent filter below, so every line counts
        // toward it. For example, an amount of 100 allows a total of up to 100.01.
        require(allocatedTotal <= amount + ALLOCATION_TOLERANCE) {
            "Allocated more than was received \u2014 reduce the amounts against the bills."
        }

        // One timestamp is shared by the collection and all of its allocation rows.
        val createdAt = System.currentTimeMillis()
        val collectionId = Uuid.random().toString()

        val collection = CollectionEntity(
            id = collectionId,
            employeeId = employeeId,
            partyId = partyId,
            amount = amount,
            paymentMode = paymentMode,
            timestamp = createdAt,
            notes = notes,
            referenceNumber = referenceNumber,
        )

        // Lines of half a cent or less get no row.
        val rows = allocations.filterValues { it > 0.005 }.map { (invoiceId, sum) ->
            PaymentAllocationEntity(
                id = Uuid.random().toString(),
                partyId = partyId,
                invoiceId = invoiceId,
                collectionId = collectionId,
                kind = AllocationKind.PAYMENT,
                amount = sum,
                timestamp = createdAt,
                employeeId = employeeId,
                notes = null,
            )
        }

        allocationDao.saveReceiptWithAllocations(collection, rows)
        collectionId
    }

    /**
     * Spend money already on account against the customer's bills.
     *
     * [allocations] maps invoiceId → amount. The spend is taken from the receipts with
     * unapplied credit in the order the DAO returns them, moving to the next receipt
     * once one is used up.
     *
     * @throws IllegalArgumentException when more is spent than is on account.
     */
    suspend fun applyCreditToBills(
        partyId: String,
        employeeId: String,
        allocations: Map<String, Double>,
    ) = withContext(ioDispatcher) {
        val wanted = allocations.values.sum()
        // Half a cent or less in total is a no-op: nothing is read or written.
        if (wanted <= 0.005) return@withContext

        val receipts = allocationDao.getReceiptsWithUnappliedCredit(partyId)
        val onAccount = receipts.sumOf { it.unallocated }
        // The 0.01 tolerance lets the request go up to a cent over the balance. For example, with
        // 100.00 on account, 100.01 passes and 100.02 throws.
        require(wanted <= onAccount + ALLOCATION_TOLERANCE) {
            "Only ${round(onAccount * 100) / 100} is on account \u2014 reduce the amounts."
        }

        val createdAt = System.currentTimeMillis()
        val rows = buildList {
            var i = 0
            // `left` is what remains unspent on `receipts[i]`. It carries over from one invoice to
            // the next, so the following invoice continues on the same receipt.
            var left = receipts.firstOrNull()?.unallocated ?: 0.0
            allocations.forEach { (invoiceId, requested) ->
                var owed = requested
                // Each pass either clears `owed` or empties the current receipt and moves `i` on,
                // so the loop always ends. If the receipts run out first, the rest of that request
                // gets no row.
                while (owed > 0.005 && i < receipts.size) {
                    // Worked example: receipts 300 and 200, then A = 250 and B = 200. A takes 250
                    // from the first receipt. B takes the remaining 50 from the first receipt and
                    // 150 from the second, so B gets two rows.
                    val piece = minOf(owed, left)
                    // A piece of half a cent or less writes no row, but it is still taken off both
                    // `owed` and `left` below.
                    if (piece > 0.005) {
                        add(
                            PaymentAllocationEntity(
                                id = Uuid.random().toString(),
                                partyId = partyId,
                                invoiceId = invoiceId,
                                collectionId = receipts[i].collectionId,
                                kind = AllocationKind.PAYMENT,
                                amount = piece,
                                timestamp = createdAt,
                                employeeId = employeeId,
                                notes = null,
                            ),
                        )
                    }
                    owed -= piece
                    left -= piece
                    // A receipt counts as used up once half a cent or less is left. That leftover
                    // is never placed.
                    if (left <= 0.005) {
                        i++
                        left = receipts.getOrNull(i)?.unallocated ?: 0.0
                    }
                }
            }
        }
        allocationDao.applyExistingCredit(rows)
    }

    fun observeUnpinnedCredit(partyId: String): Flow<Double> =
        allocationDao.observeUnpinnedCredit(partyId).flowOn(ioDispatcher)

    suspend fun getUnappliedCredit(partyId: String): Double = withContext(ioDispatcher) {
        // This is the same sum that applyCreditToBills checks a spend against.
        allocationDao.getReceiptsWithUnappliedCredit(partyId).sumOf { it.unallocated }
    }

    /** Current total per invoice allocated from this receipt, leaving out near-zero totals. */
    suspend fun getCurrentSplit(collectionId: String): Map<String, Double> =
        withContext(ioDispatcher) {
            allocationDao.getPaymentAllocationsForCollection(collectionId)
                .groupBy { it.invoiceId }
                .mapValues { (_, rows) -> rows.sumOf { it.amount } }
                .filterValues { abs(it) > 0.005 }
        }

    /**
     * Move a receipt's money to the [target] split. For every invoice in the current
     * or target split, a row with the difference between target and current amount
     * is written; differences of half a cent or less are skipped.
     *
     * @throws IllegalArgumentException if the target total exceeds [receiptAmount].
     */
    suspend fun repointReceipt(
        collectionId: String,
        partyId: String,
        employeeId: String,
        receiptAmount: Double,
        target: Map<String, Double>,
    ) = withContext(ioDispatcher) {
        val wanted = target.values.sum()
        require(wanted <= receiptAmount + ALLOCATION_TOLERANCE) {
            "That is more than the \u20b9${round(receiptAmount * 100) / 100} received \u2014 reduce the amounts."
        }

        // Unlike getCurrentSplit, near-zero totals stay in here. Their reversing delta is then
        // dropped again by the half-cent filter.
        val current = allocationDao.getPaymentAllocationsForCollection(collectionId)
            .groupBy { it.invoiceId }
            .mapValues { (_, rows) -> rows.sumOf { it.amount } }

        val createdAt = System.currentTimeMillis()
        // Rows are deltas, not replacements, and can be negative. Example: current A = 100, B =
        // 50, target A = 60, C = 90 gives rows A −40, B −50, C +90. Summed with the existing rows,
        // each invoice ends at its target.
        val rows = (current.keys + target.keys)
            .map { invoiceId -> invoiceId to ((target[invoiceId] ?: 0.0) - (current[invoiceId] ?: 0.0)) }
            .filter { (_, delta) -> abs(delta) > 0.005 }
            .map { (invoiceId, delta) ->
                PaymentAllocationEntity(
                    id = Uuid.random().toString(),
                    partyId = partyId,
                    invoiceId = invoiceId,
                    collectionId = collectionId,
                    kind = AllocationKind.PAYMENT,
                    amount = delta,
                    timestamp = createdAt,
                    employeeId = employeeId,
                    notes = null,
                )
            }

        allocationDao.repointAllocations(rows)
    }

    /** Write off an amount against one bill; a blank note is stored as null. */
    suspend fun writeOffBill(
        partyId: String,
        invoiceId: String,
        amount: Double,
        employeeId: String,
        reason: WriteOffReason,
        note: String? = null,
    ): String = withContext(ioDispatcher) {
        require(amount > 0) { "A write-off must be for a positive amount" }
        val id = Uuid.random().toString()
        // A write-off has no collection, because no receipt money is involved.
        allocationDao.saveWriteOff(
            PaymentAllocationEntity(
                id = id,
                partyId = partyId,
                invoiceId = invoiceId,
                collectionId = null,
                kind = AllocationKind.WRITE_OFF,
                amount = amount,
                timestamp = System.currentTimeMillis(),
                employeeId = employeeId,
                notes = note?.takeIf { it.isNotBlank() },
                writeOffReason = reason,
            ),
        )
        id
    }

    private fun PartyCreditRow.toCustomerSettlement(
        bills: List<BillSettlementRow>,
    ): CustomerSettlement {
        val resolved = SettlementEngine.resolve(
            bills.map {
                SettlementEngine.Bill(
                    invoiceId = it.invoiceId,
                    invoiceNumber = it.invoiceNumber,
                    date = it.timestamp,
                    gross = it.grandTotal,
                    directlySettled = it.allocatedAmount,
                    credited = it.creditedAmount,
                )
            },
            openingBalance = openingBalance,
            freeCredit = freeCredit,
        )
        // pendingBalance is taken from the row's pendingBalance as it stands. It is not derived
        // from the resolved bills.
        return CustomerSettlement(
            partyId = partyId,
            partyName = partyName,
            pendingBalance = pendingBalance,
            settlement = resolved,
        )
    }

    /**
     * This is wider than the half-cent cutoff used for skipping rows.
     */
    private companion object {
        // Allowed excess when comparing an allocated total with the amount available.
        const val ALLOCATION_TOLERANCE = 0.01
    }
}
