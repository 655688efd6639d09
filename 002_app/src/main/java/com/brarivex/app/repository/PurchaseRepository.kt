/*
 * Wraps the master-data, item, batch and purchase DAOs to read purchase data and to save purchase
 * invoices and supplier returns, running every database call on the injected I/O dispatcher. The
 * two save methods follow the same order: check that the supplier exists, pass the lock gate on
 * the document date, compute per-line and document money, then build the header, items and batch
 * changes in memory. Each save ends in a single purchaseDao call. Nothing is written if a check
 * throws before that call. The returnable-invoice query feeds the return flow by netting billed
 * quantities against what earlier returns already took.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PurchaseDao
import com.brarivex.app.database.dao.netReturnablePerLine
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.lock.requireUnlocked
import com.brarivex.app.numbering.DocumentNumberRepository

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

import kotlin.uuid.Uuid

/**
 * Holds no mutable state of its own, so calls share nothing but the DAOs; every public method
 * moves its work onto ioDispatcher.
 */
class PurchaseRepository(
    private val masterDataDao: MasterDataDao,
    private val itemDao: ItemDao,
    private val batchDao: BatchDao,
    private val purchaseDao: PurchaseDao,
    private val documentNumbers: DocumentNumberRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * flowOn runs the DAO query upstream on ioDispatcher while the collector keeps its own
     * context.
     */
    fun getActiveSuppliers(): Flow<List<PartyEntity>> =
        masterDataDao.getActivePartiesByType(PartyType.SUPPLIER).flowOn(ioDispatcher)

    fun getActiveItems(): Flow<List<ItemEntity>> =
        itemDao.getAllActiveItems().flowOn(ioDispatcher)

    /**
     * A one-shot read rather than a Flow, so callers must ask again to see stock changes.
     */
    suspend fun getActiveBatchesForItem(itemId: String): List<BatchEntity> =
        withContext(ioDispatcher) { batchDao.getAvailableBatches(itemId) }

    /** The number of a saved invoice. */
    suspend fun documentNumber(invoiceId: String): String? =
        withContext(ioDispatcher) { purchaseDao.getInvoiceNumber(invoiceId) }

    /**
     * Purchase invoices of a supplier that a purchase return can be raised against.
     * Quantities already returned against each invoice (across every return linked to it)
     * are subtracted per line, so one bill can't be over-credited.
     */
    suspend fun getReturnablePurchaseInvoices(supplierId: String): List<ReturnableOriginalInvoice> =
        withContext(ioDispatcher) {
            // Only invoices of type PURCHASE for this party are listed; each one then costs a
            // returned-quantity query, a lines query and one batch lookup per line.
            val invoices = purchaseDao.getInvoicesForPartyByType(supplierId, InvoiceType.PURCHASE)
            invoices.map { inv ->
                val alreadyReturned = purchaseDao
                    .getReturnedBaseByItemForOriginal(inv.id, InvoiceType.PURCHASE_RETURN)
                    .associate { it.itemId to it.baseQty }
                val lines = purchaseDao.getLinesForInvoice(inv.id)
                // Resolve batches up front (lines whose batch is gone are skipped), then net each
                // purchased line against the same item's returned quantity in invoice order.
                val resolved = lines.mapNotNull { ii ->
                    batchDao.getBatchById(ii.batchId)?.let { batch -> batch to ii }
                }
                // The result is read by position (remaining[idx]), so it is expected to hold one
                // value per entry of resolved, in the same order; billed base is quantity times
                // conversion, e.g. 2 boxes × 10 = 20 base units.
                val remaining = netReturnablePerLine(
                    lines = resolved,
                    itemIdOf = { it.first.itemId },
                    billedBaseOf = { it.second.quantity * it.second.uomConversion },
                    alreadyReturnedByItem = alreadyReturned,
                )
                // Quantity, uom and rate stay in the entered unit, while returnableBase is in base
                // units, so the UI must divide by uomConversion to show it per box.
                val returnableLines = resolved.mapIndexed { idx, (batch, ii) ->
                    ReturnableOriginalLine(
                        itemId = batch.itemId,
                        batchId = ii.batchId,
                        batchNumber = batch.batchNumber,
                        expiryDate = batch.expiryDate,
                        quantity = ii.quantity,
                        uom = ii.uom,
                        uomConversion = ii.uomConversion,
                        rate = ii.rate,
                        returnableBase = remaining[idx],
                    )
                }
                // date carries the invoice's stored timestamp, which the purchase save sets to the
                // user's invoice date; an invoice whose batches are all gone still appears, with
                // an empty line list.
                ReturnableOriginalInvoice(
                    id = inv.id,
                    invoiceNumber = inv.invoiceNumber,
                    date = inv.timestamp,
                    grandTotal = inv.grandTotal,
                    lines = returnableLines,
                )
            }
        }

    /**
     * Saves a purchase invoice from user-entered [PurchaseLine] rows: each line either tops up
     * the existing batch with the same item and batch number (weighted-average purchase rate)
     * or creates a new batch, then the header, items and batch writes go to [purchaseDao]
     * in one transaction.
     */
    suspend fun processAndSavePurchase(
        supplierId: String,
        invoiceNo: String,
        invoiceDate: Long, // date used for the lock check
        lines: List<PurchaseLine>,
        isIgst: Boolean,
    ) {
        withContext(ioDispatcher) {
            // Only existence matters here; the party row itself is not used further.
            masterDataDao.getPartyById(supplierId)
                ?: throw IllegalArgumentException("Supplier not found")

            // Lock gate: a purchase dated in a locked period is rejected before anything is built.
            masterDataDao.requireUnlocked(invoiceDate)

            // Used only for the fallback invoice number; the stored invoice timestamp is
            // invoiceDate, not this clock value.
            val timestamp = System.currentTimeMillis()
            val invoiceId = Uuid.random().toString()

            // Sum of the entered discounts, passed through round2, stored as the header's
            // cashDiscount.
            val discountTotal = round2(lines.sumOf { it.discountAmount })
            // Taxable is gross minus discount, floored at zero: 5 × 20.0 − 10.0 = 90.0, and a
            // discount above gross gives 0.0; tax and cess are taken as entered, not recomputed
            // here.
            val lineMoneys = lines.map { line ->
                lineMoney(
                    taxable = (line.qtyEntered * line.purchaseRate - line.discountAmount).coerceAtLeast(0.0),
                    tax = line.taxAmount,
                    cess = line.cessAmount,
                    isIgst = isIgst,
                )
            }
            // The header's subtotal, tax split and grand total all come from this aggregate of the
            // same line values the items store.
            val money = documentMoney(lineMoneys)
            val grandTotal = money.grandTotal
            // A blank number falls back to "INV-" plus the current millis instead of a numbering
            // series.
            val invoiceNumber = invoiceNo.ifBlank { "INV-$timestamp" }

            val invoice = InvoiceEntity(
                id = invoiceId,
                partyId = supplierId,
                invoiceNumber = invoiceNumber,
                timestamp = invoiceDate,
                type = InvoiceType.PURCHASE,
                subTotal = money.subTotal,
                cashDiscount = discountTotal,
                totalCgst = money.cgst,
                totalSgst = money.sgst,
                totalIgst = money.igst,
                taxTotal = money.tax,
                grandTotal = grandTotal,
            )

            // Rows are only collected here; nothing reaches the database until
            // savePurchaseTransaction after the loop.
            val invoiceItems = mutableListOf<InvoiceItemEntity>()
            val batchesToInsert = mutableListOf<BatchEntity>()
            val batchesToUpdate = mutableListOf<BatchEntity>()

            lines.forEachIndexed { index, line ->
                val lt = lineMoneys[index]
                // Failing here throws before any write, and it also keeps the divisions by
                // uomConversion below from dividing by zero.
                require(line.uomConversion >= 1) {
                    "uomConversion must be >= 1, was ${line.uomConversion} (itemId=${line.itemId})"
                }

                // Stock is kept in base units: 3 strips with conversion 10 give 30.
                val qtyBase = line.qtyEntered * line.uomConversion
                val grossLine = line.qtyEntered * line.purchaseRate
                val netTaxable = (grossLine - line.discountAmount).coerceAtLeast(0.0)
                // Per-base cost is the post-discount taxable spread over the base units.
                val purchaseRatePerBase = if (qtyBase > 0) netTaxable / qtyBase else line.purchaseRate / line.uomConversion
                val mrpPerBase = line.mrp / line.uomConversion

                // Matched on itemId and the batch number as entered, before the
                // blank-to-"PURCHASE" substitution applied to new batches.
                val existingBatch = batchDao.getBatchByItemAndNumber(line.itemId, line.batchNumber)
                // Reusing the existing id means the invoice item points at the batch being topped
                // up; otherwise it points at the batch about to be inserted.
                val batchId = existingBatch?.id ?: Uuid.random().toString()

                if (existingBatch != null) {
                    // Top up the existing batch; its purchase rate becomes the weighted average
                    // of the old and the new stock, rounded to 4 decimals.
                    val oldQty = existingBatch.currentStockBase
                    val oldRate = existingBatch.purchasePricePerBase
                    val newQty = qtyBase
                    val newRate = purchaseRatePerBase
                    val totalOldValue = oldQty * oldRate
                    val totalNewValue = newQty * newRate
                    val totalQty = oldQty + newQty
                    // Example: 100 old units at 2.0 plus 50 new at 3.2 gives (200 + 160) / 150 =
                    // 2.4; a combined quantity of zero or less falls back to the new rate instead
                    // of dividing.
                    val rawAverage = if (totalQty > 0) (totalOldValue + totalNewValue) / totalQty else newRate
                    // Building from toString rounds the double's printed decimal digits, so
                    // 2.33335 becomes 2.3334 under HALF_UP.
                    val averagePurchaseRate = BigDecimal(rawAverage.toString())
                        .setScale(4, RoundingMode.HALF_UP)
                        .toDouble()

                    // copy keeps expiry and every other field; MRP per base is overwritten with
                    // this purchase's value.
                    batchesToUpdate.add(
                        existingBatch.copy(
                            currentStockBase = totalQty,
                            purchasePricePerBase = averagePurchaseRate,
                            mrpPerBase = mrpPerBase,
                        ),
                    )
                } else {
                    // The unnamed positional 0 is passed as is; a blank batch number is stored as
                    // "PURCHASE".
                    batchesToInsert.add(
                        BatchEntity(
                            id = batchId,
                            itemId = line.itemId,
                            batchNumber = line.batchNumber.ifBlank { "PURCHASE" },
                            expiryDate = line.expiryDate,
                            0,
                            currentStockBase = qtyBase,
                            purchasePricePerBase = purchaseRatePerBase,
                            mrpPerBase = mrpPerBase,
                        ),
                    )
                }

                // Example: 15.0 off a 150.0 gross is 10.0 percent; a zero gross records 0.0 rather
                // than dividing by zero.
                val discountPercentage = if (grossLine > 0.0) line.discountAmount / grossLine * 100.0 else 0.0
                invoiceItems.add(
                    InvoiceItemEntity(
                        id = Uuid.random().toString(),
                        invoiceId = invoiceId,
                        batchId = batchId,
                        quantity = line.qtyEntered,
                        rate = line.purchaseRate,
                        discountPercentage = discountPercentage,
                        discountAmount = line.discountAmount,
                        taxableAmount = lt.taxable,
                        taxPercent = line.gstPercentage,
                        cgst = lt.cgst,
                        sgst = lt.sgst,
                        igst = lt.igst,
                        taxAmount = lt.tax,
                        lineTotal = lt.total,
                        uom = line.uom,
                        mrp = line.mrp,
                        0.0,
                        uomConversion = line.uomConversion,
                        cessAmount = lt.cess,
                        lineOfferAmount = 0.0,
                    ),
                )
            }

            // grandTotal goes in as a positive balanceChange; the return flow passes its total
            // negated.
            purchaseDao.savePurchaseTransaction(
                invoice = invoice,
                lines = invoiceItems,
                batchesToInsert = batchesToInsert,
                batchesToUpdate = batchesToUpdate,
                supplierId = supplierId,
                balanceChange = grandTotal,
            )
        }
    }

    /**
     * Raises a purchase return (a supplier debit note). Requested base quantities are grouped
     * per batch and per item and handed to [purchaseDao] together with the header and items.
     * Returns the id of the saved return.
     */
    suspend fun processAndSaveReturn(
        supplierId: String,
        debitNoteNo: String,
        returnDate: Long,
        lines: List<PurchaseReturnLine>,
        isIgst: Boolean,
        // The purchase invoice this return is raised against; null = an unlinked return.
        originalInvoiceId: String? = null,
        originalInvoiceNumber: String? = null,
        originalInvoiceDate: Long? = null,
    ): String =
        withContext(ioDispatcher) {
            // Same supplier check as the purchase save; the party row is discarded.
            masterDataDao.getPartyById(supplierId)
                ?: throw IllegalArgumentException("Supplier not found")

            // Lock gate: a return dated in a locked period is rejected before anything is built.
            masterDataDao.requireUnlocked(returnDate)

            // Each distinct batch is loaded once; a missing one throws before any money is
            // computed or anything is written.
            val batchIds = lines.map { it.batchId }.distinct()
            val batchesById = batchIds.associateWith { batchId ->
                batchDao.getBatchById(batchId)
                    ?: throw IllegalArgumentException("Batch not found for id: $batchId")
            }
            // Lines on the same batch are summed in base units, e.g. 2 × 10 plus 5 × 1 gives 25.
            val requestedBaseQtyByBatch = lines
                .groupBy { it.batchId }
                .mapValues { (_, batchLines) ->
                    batchLines.sumOf { it.qtyEntered * it.uomConversion }
                }

            // Feeds only the debit-note numbering call; the stored header timestamp is returnDate.
            val timestamp = System.currentTimeMillis()
            val invoiceId = Uuid.random().toString()
            // Unlike purchases, taxable is quantity × rate with no discount and no floor at zero.
            val lineMoneys = lines.map { line ->
                lineMoney(
                    taxable = line.qtyEntered * line.rate,
                    tax = line.taxAmount,
                    cess = line.cessAmount,
                    isIgst = isIgst,
                )
            }
            val money = documentMoney(lineMoneys)
            val grandTotal = money.grandTotal
            // The series is consulted only when the entered number is blank.
            val debitNoteNumber = debitNoteNo.ifBlank { documentNumbers.next(DocumentSeries.DEBIT_NOTE, timestamp) }

            // cashDiscount is fixed at 0.0 because return lines carry no discount.
            val invoice = InvoiceEntity(
                id = invoiceId,
                partyId = supplierId,
                invoiceNumber = debitNoteNumber,
                timestamp = returnDate,
                type = InvoiceType.PURCHASE_RETURN,
                subTotal = money.subTotal,
                cashDiscount = 0.0,
                totalCgst = money.cgst,
                totalSgst = money.sgst,
                totalIgst = money.igst,
                taxTotal = money.tax,
                grandTotal = grandTotal,
                originalInvoiceId = originalInvoiceId,
                originalInvoiceNumber = originalInvoiceNumber,
                originalInvoiceDate = originalInvoiceDate,
            )

            // The conversion check runs before savePurchaseReturnTransaction, so a bad line throws
            // with no write made.
            val invoiceItems = lines.mapIndexed { index, line ->
                require(line.uomConversion >= 1) {
                    "uomConversion must be >= 1, was ${line.uomConversion} (batchId=${line.batchId})"
                }

                // getValue cannot miss, since batchesById was built from these same lines' batch
                // ids.
                val batch = batchesById.getValue(line.batchId)
                val lt = lineMoneys[index]
                InvoiceItemEntity(
                    id = Uuid.random().toString(),
                    invoiceId = invoiceId,
                    batchId = line.batchId,
                    quantity = line.qtyEntered,
                    rate = line.rate,
                    discountPercentage = 0.0,
                    discountAmount = 0.0,
                    taxableAmount = lt.taxable,
                    taxPercent = line.gstPercentage,
                    cgst = lt.cgst,
                    sgst = lt.sgst,
                    igst = lt.igst,
                    taxAmount = lt.tax,
                    lineTotal = lt.total,
                    uom = line.uom,
                    mrp = batch.mrpPerBase * line.uomConversion,
                    0.0,
                    uomConversion = line.uomConversion,
                    returnReason = line.reason,
                    cessAmount = lt.cess,
                    lineOfferAmount = 0.0,
                )
            }

            // Folds all batches of one item together, giving the DAO per-item base totals beside
            // the per-batch deductions.
            val returnBaseQtyByItem = lines
                .groupBy { line -> batchesById.getValue(line.batchId).itemId }
                .mapValues { (_, batchLines) ->
                    batchLines.sumOf { it.qtyEntered * it.uomConversion }
                }

            purchaseDao.savePurchaseReturnTransaction(
                invoice = invoice,
                lines = invoiceItems,
                batchDeductions = requestedBaseQtyByBatch,
                supplierId = supplierId,
                // Stored negative: a debit note lowers the supplier balance.
                balanceChange = -grandTotal,
                returnBaseQtyByItem = returnBaseQtyByItem,
            )

            // The generated id is returned, not the debit-note number; documentNumber(invoiceId)
            // reads that number back.
            invoiceId
        }

}
