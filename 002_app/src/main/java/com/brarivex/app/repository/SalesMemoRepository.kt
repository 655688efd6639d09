package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.SalesMemoRow
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.memo.MemoReturn
import com.brarivex.app.memo.MemoState
import com.brarivex.app.memo.SalesMemoPolicy
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.utils.DerivedId
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

private const val PREVIEW_NUMBER = "(preview)"

// ── Ratio proration ───────────────────────────────────────────────────────────
// Share of the memo's subtotal covered by the return lines (which carry
// negative taxable amounts), clamped to 0..1. A memo with a zero subtotal
// counts as fully returned.
private fun returnRatio(
    memo: InvoiceEntity,
    lines: List<InvoiceItemEntity>
): Double {
    // Return lines hold negative taxable amounts, so negating the sum gives a positive returned
    // value.
    val returned = -lines.sumOf { it.taxableAmount }
    // A zero subtotal is treated as fully returned rather than dividing by zero; e.g. subtotal 200
    // with lines summing -50 gives 0.25.
    return if (memo.subTotal == 0.0) 1.0 else (returned / memo.subTotal).coerceIn(0.0, 1.0)
}

// Return header copied from this memo; totals are summed from the (already
// negated) return lines, and the scheme rebate is prorated by [ratio].
private fun InvoiceEntity.asReturnOf(
    id: String,
    invoiceNumber: String,
    timestamp: Long,
    sourceMemoId: String,
    sourceInvoiceId: String?,
    lines: List<InvoiceItemEntity>,
    ratio: Double
): InvoiceEntity = copy(
    id = id,
    subTotal = lines.sumOf { it.taxableAmount },
    cashDiscount = lines.sumOf { it.discountAmount },
    totalCgst = 0.0,
    totalSgst = 0.0,
    totalIgst = 0.0,
    taxTotal = 0.0,
    grandTotal = lines.sumOf { it.lineTotal } + round2(schemeRebate * ratio),
    syncStatus = SyncStatus.PENDING,
    schemeRebate = -round2(schemeRebate * ratio),
    sourceMemoId = sourceMemoId,
    convertedToInvoiceId = sourceInvoiceId,
    invoiceNumber = invoiceNumber,
    timestamp = timestamp
)

// Return line mirroring this line for [qty] units, with its monetary
// fields prorated by qty / quantity and negated.
private fun InvoiceItemEntity.negatedFor(
    returnInvoiceId: String,
    qty: Int
): InvoiceItemEntity {
    // A zero-quantity line prorates to nothing rather than dividing by zero; returning 3 of 10
    // units gives a ratio of 0.3.
    val ratio = if (quantity == 0) 0.0 else qty.toDouble() / quantity.toDouble()
    return copy(
        id = DerivedId.of("mr-", returnInvoiceId, id),
        invoiceId = returnInvoiceId,
        quantity = -qty,
        discountAmount = -round2(discountAmount * ratio),
        lineOfferAmount = -round2(lineOfferAmount * ratio),
        taxableAmount = -round2(taxableAmount * ratio),
        taxPercent = 0.0,
        cgst = 0.0,
        sgst = 0.0,
        igst = 0.0,
        taxAmount = 0.0,
        lineTotal = -round2(lineTotal * ratio),
        syncStatus = SyncStatus.PENDING
    )
}

/**
 * Halves round away from zero: 0.125 becomes 0.13 and -0.125 becomes -0.13.
 */
fun round2(value: Double): Double =
    (value * 100.0).let { if (it < 0.0) -kotlin.math.floor(-it + 0.5) else kotlin.math.floor(it + 0.5) } / 100.0

/**
 * The sales-memo desk: list the memos, work out what each one still
 * owes, return it — in part or in full, or only what is still out on a
 * van — and turn memos into a tax invoice.
 *
 * The returnable quantity is derived, never stored
 * ([SalesMemoDao.getReturnedBaseByBatch]) — a memo carries no running
 * balance to fall out of step.
 */
@OptIn(ExperimentalUuidApi::class)
class SalesMemoRepository(
    private val salesMemoDao: SalesMemoDao,
    internal val transactionDao: TransactionDao,
    private val masterDataDao: MasterDataDao,
    private val vanLoadDao: VanLoadDao,
    internal val documentNumbers: DocumentNumberRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /** Memos carrying a date in the range. */
    fun observeMemos(startDate: Long, endDate: Long): Flow<List<SalesMemoListing>> =
        salesMemoDao.observeMemosInRange(startDate, endDate).map { it.toListings() }

    /** Every memo for the party that is still live. */
    fun observeLiveMemosForParty(partyId: String): Flow<List<SalesMemoListing>> =
        salesMemoDao.observeLiveMemosForParty(partyId).map { it.toListings() }

    /** Names of the parties with a memo in the range. */
    fun observePartyNames(startDate: Long, endDate: Long): Flow<List<String>> =
        salesMemoDao.observePartyNamesInRange(startDate, endDate)

    /**
     * Rows for one memo come together under its id, and the first row supplies the memo's own
     * fields. The listing is newest first.
     */
    internal fun List<SalesMemoRow>.toListings(): List<SalesMemoListing> =
        groupBy { it.id }.values.map { rows ->
            val memo = rows.first()
            // Rows repeat the memo once per return. A row without a return id carries no return
            // and adds nothing.
            val returns = rows.mapNotNull { row ->
                row.returnId?.let {
                    MemoReturn(
                        id = it,
                        number = row.returnNumber.orEmpty(),
                        timestamp = row.returnTimestamp ?: 0L,
                        returnedBase = row.returnedBase ?: 0,
                        convertedToInvoiceId = row.convertedToInvoiceId,
                        convertedToInvoiceNumber = row.convertedToInvoiceNumber,
                    )
                }
            }
            // A memo with returns derives with them; one with a denormalised
            // return total but no rows still reads right.
            val comeBack = if (returns.isEmpty()) memo.returnedBase ?: 0
            else returns.sumOf { it.returnedBase }
            // With no return rows the policy sees nothing come back, so a positive denormalised
            // total overrides the state. Meeting or passing the issued base counts as fully
            // returned.
            val status = SalesMemoPolicy.resolve(memo.issuedBase, returns).let {
                if (returns.isNotEmpty() || comeBack <= 0) it
                else it.copy(
                    state = if (comeBack >= memo.issuedBase) MemoState.RETURNED else MemoState.PART_RETURNED,
                    returnedBase = comeBack,
                )
            }
            SalesMemoListing(
                id = memo.id,
                number = memo.invoiceNumber,
                timestamp = memo.timestamp,
                partyId = memo.partyId,
                partyName = memo.partyName,
                partyPhone = memo.partyPhone,
                amount = memo.grandTotal,
                syncStatus = memo.syncStatus,
                status = status,
            )
        }.sortedByDescending { it.timestamp }

    // ── Returning a memo ─────────────────────────────────────────

    /**
     * What is still out on the memo, line by line, after every return
     * credited against it.
     */
    suspend fun getReturnableLines(memoId: String): List<MemoReturnableLine> =
        withContext(ioDispatcher) { returnableLines(memoId) }

    private suspend fun returnableLines(memoId: String): List<MemoReturnableLine> {
        val details = salesMemoDao.getMemoLineDetails(memoId)
        val returnedByBatch = salesMemoDao.getReturnedBaseByBatch(memoId)
            .associate { it.batchId to it.baseQty }.toMutableMap()

        // Lines on a memo can share a batch. The returns were credited to
        // the batch, so walk the lines in order, handing the pot down until
        // it is empty — the earliest line is the one that comes back.
        return details.map { line ->
            val issuedBase = line.quantity * line.uomConversion
            // Clamp to what this line issued, so one line never soaks up the batch's whole pot.
            // Example: the pot holds 15 base, line A issued 2 × 6 = 12 and takes 12, leaving 3 for
            // line B.
            val alreadyBase = minOf(returnedByBatch[line.batchId] ?: 0, issuedBase)
            // Whatever this line took is gone from the pot. With the example above, line B (1 × 6)
            // takes the remaining 3 base, which floors to 0 returned units.
            returnedByBatch[line.batchId] = (returnedByBatch[line.batchId] ?: 0) - alreadyBase
            MemoReturnableLine(
                lineId = line.lineId,
                batchId = line.batchId,
                itemName = line.itemName,
                batchNumber = line.batchNumber,
                issuedQty = line.quantity,
                // Flooring — a part unit already back does not count as a whole one.
                returnedQty = alreadyBase / line.uomConversion,
                uom = line.uom,
                uomConversion = line.uomConversion,
                baseUom = line.baseUom,
                rate = line.rate,
            )
        }
    }

    /**
     * Credits a return against a memo, wholly or partly, and returns the
     * number of the memo return.
     *
     * [quantities] maps memo line ids to the quantity coming back; a line
     * it lacks returns nothing. No map at all means everything still out.
     *
     * A memo cannot return more than it carried; such a request is refused
     * rather than clamped.
     */
    suspend fun returnMemo(
        memoId: String,
        quantities: Map<String, Int>? = null,
    ): String = withContext(ioDispatcher) {
        val memo = salesMemoDao.getMemo(memoId)
            ?: throw IllegalArgumentException("That sales memo no longer exists.")
        // A memo return cannot itself be returned.
        require(memo.sourceMemoId == null) { "That document is itself a memo return." }
        val shortLines = salesMemoDao.getMemoLines(memoId).associateBy { it.id }
        require(shortLines.isNotEmpty()) { "That sales memo has no lines to return." }

        val available = returnableLines(memoId)
        val toReturn = available.mapNotNull { line ->
            val qty = if (quantities == null) line.returnableQty else quantities[line.lineId] ?: 0
            // Zero or negative quantities skip the line rather than fail.
            if (qty <= 0) return@mapNotNull null
            // Over-asking refuses the whole request, and nothing is saved.
            require(qty <= line.returnableQty) {
                "Only ${line.returnableQty} ${line.uom.name} of ${line.itemName} " +
                        "still out on that memo."
            }
            line to qty
        }
        // A map that skips every line ends here.
        require(toReturn.isNotEmpty()) { "Enter how much is coming back on at least one line." }

        val now = System.currentTimeMillis()
        val returnId = Uuid.random().toString()
        // The number is taken only after every check passes, so a refused request uses no number.
        val returnNumber = documentNumbers.next(DocumentSeries.MEMO_RETURN, now)
        val returnLines = toReturn.map { (line, qty) ->
            requireNotNull(shortLines[line.lineId]).negatedFor(returnId, qty)
        }
        val memoReturn = memo.asReturnOf(
            id = returnId,
            invoiceNumber = returnNumber,
            timestamp = now,
            sourceMemoId = memoId,
            sourceInvoiceId = null,
            lines = returnLines,
            ratio = returnRatio(memo, returnLines),
        )
        // The return, its lines and the party's amount go to the DAO in one call.
        transactionDao.saveMemoReturn(
            returnDoc = memoReturn,
            lines = returnLines,
            partyId = memo.partyId,
            balanceChange = memoReturn.grandTotal,
        )
        returnNumber
    }

    /**
     * Credits the memo by exactly what the van is still carrying. A line
     * whose outstanding quantity does not divide into whole units is
     * refused.
     */
    suspend fun returnUndelivered(memoId: String): String = withContext(ioDispatcher) {
        val outstanding = vanLoadDao.getOutstandingLinesForInvoice(memoId)
            .filter { it.outstandingBase > 0 }
        if (outstanding.isEmpty()) {
            throw IllegalArgumentException("That memo has nothing outstanding to return.")
        }
        val qtyByLineId = outstanding.associate { line ->
            require(line.creditsCleanly) {
                "${line.itemName}: ${line.outstandingLabel} outstanding does not divide " +
                        "into whole ${line.uom.displayName} — return it from the " +
                        "Sales Memos register instead."
            }
            // Integer division is exact here because creditsCleanly held. Example: 12 base
            // outstanding at 6 per unit credits 2 units.
            line.invoiceItemId to line.outstandingBase / line.uomConversion
        }
        // Going through returnMemo keeps the same limits. Van stock beyond what the memo still
        // owes is refused there.
        returnMemo(memoId, qtyByLineId)
    }

    // ── Converting memos into a tax invoice ──────────────────────

    /** What converting the memos would bill, without taking any document numbers. */
    suspend fun previewConversion(memoIds: List<String>): MemoConversionPreview =
        withContext(ioDispatcher) { PreviewConversionAction(memoIds, this@SalesMemoRepository)(this) }

    /** Converts the memos into one tax invoice and returns its number. */
    suspend fun convertMemos(memoIds: List<String>): String =
        withContext(ioDispatcher) { ConvertMemosAction(memoIds, this@SalesMemoRepository)(this) }

    /**
     * Closes each memo with a return for whatever is still out on it and
     * bills the same quantities on one tax invoice, with the tax split by
     * whether the customer is in the company's state.
     */
    internal suspend fun buildConversion(
        memoIds: List<String>,
        timestamp: Long,
        numberFor: suspend (DocumentSeries) -> String,
    ): ConversionPlan {
        val memos = memoIds.map { id ->
            requireNotNull(salesMemoDao.getMemo(id)) { "One of those sales memos no longer exists." }
        }
        // Memo returns carry a source memo and are kept out of billing.
        require(memos.all { it.sourceMemoId == null }) { "A memo return cannot be converted." }
        val partyId = memos.first().partyId
        // Every memo must name the first memo's party, since the invoice has one party.
        require(memos.all { it.partyId == partyId }) {
            "All the selected memos must belong to the same customer — a tax invoice has one buyer."
        }
        val company = requireNotNull(masterDataDao.getCompany()) {
            "Set up the company profile before converting a memo."
        }
        val party = requireNotNull(masterDataDao.getPartyById(partyId)) { "That customer no longer exists." }
        val companyStateCode = requireNotNull(company.state?.code) {
            "Set the company's state in Settings — without it the tax cannot be split correctly."
        }
        val partyStateCode = requireNotNull(party.state?.code) {
            "Set ${party.name}'s state before billing — without it the bill would charge IGST."
        }
        // The same state splits the tax into CGST and SGST. Different states charge it all as
        // IGST.
        val intraState = companyStateCode == partyStateCode

        val invoiceId = Uuid.random().toString()
        val invoiceLines = mutableListOf<InvoiceItemEntity>()
        val memoReturns = mutableListOf<Pair<InvoiceEntity, List<InvoiceItemEntity>>>()
        var memoTotal = 0.0
        var carriedRebate = 0.0

        for (memo in memos) {
            val lines = salesMemoDao.getMemoLines(memo.id).associateBy { it.id }
            require(lines.isNotEmpty()) { "Sales memo ${memo.invoiceNumber} has no lines." }
            // Only lines with something still out are closed and rebilled.
            val outstanding = returnableLines(memo.id).filter { it.returnableQty > 0 }
            require(outstanding.isNotEmpty()) {
                "Sales memo ${memo.invoiceNumber} has already come back in full — there is nothing to bill."
            }
            val rates = salesMemoDao.getLineTaxRates(memo.id).associateBy { it.lineId }

            val returnId = Uuid.random().toString()
            val returnLines = outstanding.map { line ->
                requireNotNull(lines[line.lineId]).negatedFor(returnId, line.returnableQty)
            }
            // sourceInvoiceId ties each closing return to the invoice that rebills it.
            val returnHeader = memo.asReturnOf(
                id = returnId,
                invoiceNumber = numberFor(DocumentSeries.MEMO_RETURN),
                timestamp = timestamp,
                sourceMemoId = memo.id,
                sourceInvoiceId = invoiceId,
                lines = returnLines,
                ratio = returnRatio(memo, returnLines),
            )
            memoReturns += returnHeader to returnLines
            // Return totals are negative, so negating gives the positive amount the memos carried.
            memoTotal += -returnHeader.grandTotal
            // The memos' scheme rebate moves onto the invoice instead of being lost with the
            // return.
            carriedRebate += -returnHeader.schemeRebate

            // Rebill each returned line at the item's current tax rates.
            for ((line, source) in outstanding.zip(returnLines)) {
                val rate = requireNotNull(rates[line.lineId]) {
                    "A line on ${memo.invoiceNumber} points at an item that is no longer in the master."
                }
                // returnLines was mapped from outstanding, so the zip pairs each line with its own
                // negated copy. Negating again bills positive amounts.
                val taxable = -source.taxableAmount
                val taxPercent = rate.gstPercentage.percentage
                val tax = round2(taxable * taxPercent / 100.0)
                val cgst = if (intraState) round2(tax / 2.0) else 0.0
                // SGST takes whatever CGST's rounding left over, so the two always add back to tax
                // exactly.
                val sgst = if (intraState) tax - cgst else 0.0
                val igst = if (intraState) 0.0 else tax
                // Cess is charged on the taxable value alone. It stays out of taxAmount but is in
                // the line total.
                val cess = round2(taxable * rate.cessPercentage / 100.0)
                invoiceLines += requireNotNull(lines[line.lineId]).copy(
                    id = Uuid.random().toString(),
                    invoiceId = invoiceId,
                    quantity = line.returnableQty,
                    discountAmount = -source.discountAmount,
                    taxableAmount = taxable,
                    taxPercent = taxPercent,
                    cgst = cgst,
                    sgst = sgst,
                    igst = igst,
                    taxAmount = cgst + sgst + igst,
                    lineTotal = round2(taxable + cgst + sgst + igst + cess),
                    syncStatus = SyncStatus.PENDING,
                    cessAmount = cess,
                    lineOfferAmount = -source.lineOfferAmount,
                )
            }
        }

        // Invoice totals are summed from the rebilled lines, not copied from the memos.
        val subTotal = invoiceLines.sumOf { it.taxableAmount }
        val totalCgst = invoiceLines.sumOf { it.cgst }
        val totalSgst = invoiceLines.sumOf { it.sgst }
        val totalIgst = invoiceLines.sumOf { it.igst }
        val cessTotal = invoiceLines.sumOf { it.cessAmount }
        val taxTotal = totalCgst + totalSgst + totalIgst
        // The grand total takes off the carried rebate and is floored at zero. Example: 100
        // taxable, 18 tax, 1 cess and a 5 rebate give 114.
        val invoice = InvoiceEntity(
            id = invoiceId,
            partyId = partyId,
            invoiceNumber = numberFor(DocumentSeries.SALES_INVOICE),
            timestamp = timestamp,
            type = InvoiceType.SALES,
            subTotal = subTotal,
            cashDiscount = invoiceLines.sumOf { it.discountAmount },
            totalCgst = totalCgst,
            totalSgst = totalSgst,
            totalIgst = totalIgst,
            taxTotal = taxTotal,
            grandTotal = round2(subTotal + taxTotal + cessTotal - carriedRebate).coerceAtLeast(0.0),
            schemeRebate = round2(carriedRebate),
        )
        return ConversionPlan(partyId, memos, memoTotal, cessTotal, memoReturns, invoice, invoiceLines)
    }

    /**
     * Preview and conversion build the same plan and differ only in how numbers are supplied.
     */
    internal data class ConversionPlan(
        val partyId: String,
        val memos: List<InvoiceEntity>,
        val memoTotal: Double,
        val cessTotal: Double,
        val memoReturns: List<Pair<InvoiceEntity, List<InvoiceItemEntity>>>,
        val invoice: InvoiceEntity,
        val invoiceLines: List<InvoiceItemEntity>,
    )

}
