/*
 * Builds party ledgers and invoice detail views for customers and suppliers, reading everything
 * through PartyLedgerDao and running each query on the injected IO dispatcher. generateLedger sums
 * the totals before the period into a brought-forward balance. It then gathers the in-period
 * invoices, returns, payments, memos and write-offs as RawEntry rows, sorts them by date and walks
 * them to compute running balances after an opening row. observeLedgerRevision gives callers a
 * Unit signal to re-run generateLedger when any source for the party changes. The class holds no
 * state beyond the DAO and dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.utils.reportDataIntegrityIssue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

/**
 * Aggregates data from DAOs containing distributor transactions and computes the ledger history.
 */
class PartyLedgerRepository(
    private val partyLedgerDao: PartyLedgerDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Returns all active parties.
     */
    fun getAllActiveParties(): Flow<List<PartyEntity>> =
        partyLedgerDao.getAllActiveParties()
            .flowOn(ioDispatcher)

    /**
     * Runs the DAO lookup on the IO dispatcher and passes its nullable result through unchanged.
     */
    suspend fun getPartyById(partyId: String): PartyEntity? =
        withContext(ioDispatcher) { partyLedgerDao.getPartyById(partyId) }

    /**
     * Emits whenever any ledger-driving row for [partyId] changes: invoices,
     * collections, allocations, supplier payments or the party itself. The
     * emitted values are ignored; each source only serves as a change signal.
     */
    fun observeLedgerRevision(partyId: String): Flow<Unit> =
        combine(
            partyLedgerDao.observeInvoiceRevision(partyId),
            partyLedgerDao.observeCollectionRevision(partyId),
            partyLedgerDao.observeAllocationRevision(partyId),
            partyLedgerDao.observeSupplierPaymentRevision(partyId),
            partyLedgerDao.observePartyRevision(partyId)
        ) { _, _, _, _, _ -> }
            .flowOn(ioDispatcher)

    /**
     * Builds a chronologically ordered list of LedgerEntries starting from the party's openingBalance,
     * including Brought Forward values from database history before [fromDate] and filtering entries up to [toDate].
     */
    suspend fun generateLedger(party: PartyEntity, fromDate: Long, toDate: Long): List<LedgerEntry> = 
        withContext(ioDispatcher) {
            // Every party type other than CUSTOMER takes the supplier path: purchases, supplier
            // payments, and no memos or write-offs.
            val isCustomer = party.type == PartyType.CUSTOMER

            // The same invoice type is used for both the brought-forward sum and the in-period
            // fetch, so the two stay consistent.
            val invoiceType = if (isCustomer) InvoiceType.SALES else InvoiceType.PURCHASE

            // Calculate Historical Brought Forward before fromDate
            val priorInvoices = partyLedgerDao.sumInvoicesBefore(party.id, invoiceType, fromDate)
            // Customers pay through collections and suppliers through supplier payments, so the
            // prior payment total comes from different tables.
            val priorPayments = if (isCustomer) {
                partyLedgerDao.sumCollectionsBefore(party.id, fromDate)
            } else {
                partyLedgerDao.sumSupplierPaymentsBefore(party.id, fromDate)
            }
            val priorReturnType = if (isCustomer) InvoiceType.SALES_RETURN else InvoiceType.PURCHASE_RETURN
            val priorReturns = partyLedgerDao.sumInvoicesBefore(party.id, priorReturnType, fromDate)
            // Suppliers contribute 0.0 for write-offs, so the formula below needs no branch.
            val priorWriteOffs = if (isCustomer) partyLedgerDao.sumWriteOffsBefore(party.id, fromDate) else 0.0
            // Sales Memos are a customer-only concept.
            val priorMemos = if (isCustomer) partyLedgerDao.sumMemosBefore(party.id, fromDate) else 0.0

            // Charges add to the balance and settlements subtract from it; for example, 1000
            // opening + 500 invoices + 0 memos − 300 payments − 100 returns − 50 write-offs gives
            // 1050.
            var bfBalance = party.openingBalance + priorInvoices + priorMemos - priorPayments - priorReturns - priorWriteOffs

            // Fetch all items into ledger: invoices, returns, memos (customers), and payments
            val invoices = partyLedgerDao.getInvoicesByPartyAndDateRange(party.id, invoiceType, fromDate, toDate)
            // Returns are fetched as a separate invoice type and later booked on the payment side,
            // reducing the balance.
            val returnType = if (isCustomer) InvoiceType.SALES_RETURN else InvoiceType.PURCHASE_RETURN
            val returns = partyLedgerDao.getInvoicesByPartyAndDateRange(party.id, returnType, fromDate, toDate)
            // Collections (customers) and supplier payments are mapped to PAYMENT. A
            // collection with reversedCollectionId set is mapped to REVERSAL instead and
            // booked as a negative charge.
            val payments = if (isCustomer) {
                // The notes suffix is appended only when notes are non-null and not blank, so a
                // reversal with no notes reads just "Reversed Collection".
                partyLedgerDao.getCollectionsByPartyAndDateRange(party.id, fromDate, toDate).map {
                    if (it.reversedCollectionId != null) RawEntry(
                        id = it.id,
                        date = it.timestamp,
                        particulars = "Reversed Collection" + (it.notes?.takeIf { n -> n.isNotBlank() }?.let { n -> " ($n)" } ?: ""),
                        charge = -it.amount,
                        payment = 0.0,
                        type = LedgerEntryType.REVERSAL
                    ) else RawEntry(
                        id = it.id,
                        date = it.timestamp,
                        particulars = it.paymentMode.displayName + " Collection",
                        charge = 0.0,
                        payment = it.amount,
                        type = LedgerEntryType.PAYMENT
                    )
                }
            } else {
                // The voucher number is shown only when it is not blank; the payment mode is
                // always appended in parentheses.
                partyLedgerDao.getSupplierPaymentsByDateRange(party.id, fromDate, toDate).map {
                    RawEntry(
                        id = it.id,
                        date = it.date,
                        particulars = "Payment" + (if (it.voucherNo.isNotBlank()) " #${it.voucherNo}" else "") + " (${it.paymentMode.displayName})",
                        charge = 0.0,
                        payment = it.amount,
                        type = LedgerEntryType.PAYMENT
                    )
                }
            }
            // Memos and write-offs are fetched for customers only.
            val memos = if (isCustomer) partyLedgerDao.getMemosByPartyAndDateRange(party.id, fromDate, toDate) else emptyList()
            // Suppliers get empty lists here, so the loops below add nothing for them.
            val writeOffs = if (isCustomer) partyLedgerDao.getWriteOffsByPartyAndDateRange(party.id, fromDate, toDate) else emptyList()

            // The labels follow the party side: customers see Sales Invoice and Credit Note,
            // suppliers see Purchase Invoice and Debit Note.
            val invoiceCategoryName = if (isCustomer) "Sales Invoice" else "Purchase Invoice"
            val returnCategoryName = if (isCustomer) "Credit Note" else "Debit Note"
            val rawEntries = mutableListOf<RawEntry>()
            // Each invoice's grandTotal is placed in the charge column and raises the running
            // balance.
            invoices.forEach { inv ->
                rawEntries.add(
                    RawEntry(inv.id, inv.timestamp, "$invoiceCategoryName #${inv.invoiceNumber}", inv.grandTotal, 0.0, LedgerEntryType.INVOICE)
                )
            }
            // Each return's grandTotal is placed in the payment column and lowers the running
            // balance.
            returns.forEach { ret ->
                rawEntries.add(
                    RawEntry(ret.id, ret.timestamp, "$returnCategoryName #${ret.invoiceNumber}", 0.0, ret.grandTotal, LedgerEntryType.RETURN)
                )
            }
            rawEntries.addAll(payments)
            // A memo's sign depends on sourceMemoId. With a payment of −grandTotal, a returned
            // memo of 200 lowers the balance by 200 when the payment is subtracted.
            memos.forEach { memo ->
                if (memo.sourceMemoId != null) {
                    // A returned memo: booked on the payment side with its total's sign flipped.
                    rawEntries.add(RawEntry(memo.id, memo.timestamp, "Sales Memo Returned #${memo.invoiceNumber}", 0.0, -memo.grandTotal, LedgerEntryType.SALES_MEMO))
                } else {
                    rawEntries.add(RawEntry(memo.id, memo.timestamp, "Sales Memo #${memo.invoiceNumber} (not a tax invoice)", memo.grandTotal, 0.0, LedgerEntryType.SALES_MEMO))
                }
            }
            // Each write-off amount goes in the payment column, so it lowers the balance the same
            // way its prior sum does in bfBalance.
            writeOffs.forEach { w ->
                rawEntries.add(RawEntry(w.id, w.timestamp, "Write-off / Discount" + (w.notes?.takeIf { n -> n.isNotBlank() }?.let { n -> " ($n)" } ?: ""), 0.0, w.amount, LedgerEntryType.WRITE_OFF))
            }
            
            // Sort chronologically
            rawEntries.sortBy { it.date }

            // Kotlin's sortBy is stable, so rows sharing a timestamp keep their insertion order:
            // invoices, returns, payments, memos, then write-offs.
            val resultEntries = mutableListOf<LedgerEntry>()
            
            // Add BF row
            val bfPos = if (bfBalance >= 0) bfBalance else 0.0
            // The opening row puts a positive balance in the charge column and a negative one as a
            // positive payment. For example, −200 gives charge 0, payment 200 and runningBalance
            // −200.
            val bfNeg = if (bfBalance < 0) -bfBalance else 0.0
            
            // The opening row is dated fromDate and its id is derived from the party id, so it
            // cannot share an id with a database row.
            resultEntries.add(
                LedgerEntry(
                    id = "opening-${party.id}",
                    date = fromDate,
                    particulars = "Opening Balance (B/F)",
                    chargeAmount = bfPos,
                    paymentAmount = bfNeg,
                    runningBalance = bfBalance,
                    entryType = LedgerEntryType.OPENING_BALANCE
                )
            )
            
            // The running balance continues from bfBalance, so the opening row and the first entry
            // chain together.
            var runningBalance = bfBalance
            // Each row applies balance + charge − payment. For example, from 1050, an invoice of
            // 400 gives 1450, then a payment of 200 gives 1250.
            rawEntries.forEach { entry ->
                runningBalance = runningBalance + entry.charge - entry.payment
                resultEntries.add(
                    LedgerEntry(
                        id = entry.id,
                        date = entry.date,
                        particulars = entry.particulars,
                        chargeAmount = entry.charge,
                        paymentAmount = entry.payment,
                        runningBalance = runningBalance,
                        entryType = entry.type
                    )
                )
            }
            
            // The opening row is always first, even when no entries fall in the range.
            resultEntries
        }

    /**
     * Retrieves an invoice header and all its line items.
     *
     * Returns null when the invoice itself is missing, and reports via
     * [reportDataIntegrityIssue] when a line's item or batch is missing.
     */
    suspend fun getInvoiceDetail(invoiceId: String, partyName: String): LedgerInvoiceDetail? = 
        withContext(ioDispatcher) {
            // A missing header returns null before any line query is made.
            val inv = partyLedgerDao.getInvoiceById(invoiceId) ?: return@withContext null
            // A line with a missing item or batch is still kept, with blank strings in place of
            // the missing values, so the detail is still returned after the issue is reported.
            val lines = partyLedgerDao.getInvoiceLinesWithDetails(invoiceId).map { row ->
                if (row.itemName == null || row.batchNum == null) {
                    // Only the item name and batch number are checked; a missing hsnCode falls
                    // back to blank without being reported.
                    reportDataIntegrityIssue(
                        "invoice $invoiceId line ${row.line.id}: missing item/batch " +
                            "for batchId=${row.line.batchId}"
                    )
                }
                LedgerDetailLine(
                    itemName = row.itemName ?: "",
                    hsnCode = row.hsnCode ?: "",
                    batchNumber = row.batchNum ?: "",
                    quantity = row.line.quantity,
                    uom = row.line.uom,
                    rate = row.line.rate,
                    mrp = row.line.mrp,
                    discountPercent = row.line.discountPercentage,
                    discountAmount = row.line.discountAmount,
                    taxableAmount = row.line.taxableAmount,
                    taxPercent = row.line.taxPercent,
                    cgst = row.line.cgst,
                    sgst = row.line.sgst,
                    igst = row.line.igst,
                    taxAmount = row.line.taxAmount,
                    lineTotal = row.line.lineTotal
                )
            }
            // subTotal is filled from subTotal, not grandTotal. isTaxDocument is false only for
            // SALES_MEMO.
            LedgerInvoiceDetail(
                invoiceId = inv.id,
                invoiceNumber = inv.invoiceNumber,
                partyId = inv.partyId,
                partyName = partyName,
                date = inv.timestamp,
                subTotal = inv.subTotal,
                totalCgst = inv.totalCgst,
                totalSgst = inv.totalSgst,
                totalIgst = inv.totalIgst,
                cashDiscount = inv.cashDiscount,
                grandTotal = inv.grandTotal,
                lines = lines,
                isTaxDocument = inv.type != InvoiceType.SALES_MEMO
            )
        }

}
