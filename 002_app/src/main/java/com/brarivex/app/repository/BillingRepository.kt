package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.netReturnablePerLine
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.lock.requireUnlocked
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.pricing.PricingEngine
import com.brarivex.app.utils.DerivedId
import com.brarivex.app.repository.saveInvoiceFromOrder as saveInvoiceFromOrderWithStatuses
import java.util.Calendar
import java.util.Date
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * 24 hours × 60 minutes × 60 seconds × 1000 ms.
 */
private const val MILLIS_PER_DAY = 86_400_000L

/**
 * Reads and writes of the billing flow: sale catalog, stock availability,
 * invoice save, returns and printing inputs. Every call runs on [ioDispatcher].
 */
@OptIn(ExperimentalUuidApi::class)
class BillingRepository(
    private val itemDao: ItemDao,
    private val batchDao: BatchDao,
    private val masterDataDao: MasterDataDao,
    internal val transactionDao: TransactionDao,
    private val routeDao: RouteDao,
    private val orderDao: OrderDao,
    internal val priceTierDao: PriceTierDao,
    internal val priceTierSlabDao: PriceTierSlabDao,
    private val vanLoadDao: VanLoadDao,
    private val documentNumbers: DocumentNumberRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {
    // region Sale catalog
    // =========================================================================

    fun getActiveCustomers(): Flow<List<PartyEntity>> =
        masterDataDao.getActivePartiesByType(PartyType.CUSTOMER).flowOn(ioDispatcher)

    fun getActiveItems(): Flow<List<ItemEntity>> =
        itemDao.getAllActiveItems().flowOn(ioDispatcher)

    /**
     * If the query returns an itemId more than once, associate keeps the last row.
     */
    fun observeStockByItem(): Flow<Map<String, Int>> =
        batchDao.observeStockByItem()
            .map { rows -> rows.associate { it.itemId to it.totalStockBase } }
            .flowOn(ioDispatcher)

    suspend fun getItemById(itemId: String): ItemEntity? = withContext(ioDispatcher) {
        itemDao.getItemById(itemId)
    }

    /**
     * The rate breakdown the pricing engine applies to [item] for [channel] at
     * [quantityInBaseUnits]; any error collapses to null.
     */
    suspend fun resolveRateBreakdown(
        item: ItemEntity,
        channel: CustomerChannel,
        quantityInBaseUnits: Double,
    ): PricingEngine.RateBreakdown? = withContext(ioDispatcher) {
        // Any exception from the pricing work becomes null, so callers cannot tell a pricing
        // failure apart from no rate.
        runCatching { RateBreakdownResolver(item, this@BillingRepository, channel, quantityInBaseUnits)() }
            .getOrNull()
    }

    /**
     * Sellable batches for one item whose expiry lies beyond the item's own
     * sellable-expiry buffer (0 days when the item row is missing).
     */
    suspend fun getAvailableBatches(itemId: String): List<BatchEntity> = withContext(ioDispatcher) {
        val bufferDays = itemDao.getItemById(itemId)?.sellableExpiryBufferDays ?: 0
        // MILLIS_PER_DAY is a Long, so the product cannot overflow. For example, 30 days adds
        // 2,592,000,000 ms to now.
        val cutoff = System.currentTimeMillis() + bufferDays * MILLIS_PER_DAY
        batchDao.getSellableBatches(itemId, cutoff)
    }

    /** Batches of one item that can take a sales return. */
    suspend fun getReturnableBatches(itemId: String): List<BatchEntity> = withContext(ioDispatcher) {
        batchDao.getReturnableBatches(itemId)
    }
    // endregion

    // =========================================================================
    // region Printing inputs
    // =========================================================================

    suspend fun documentNumber(invoiceId: String): String? = withContext(ioDispatcher) {
        transactionDao.getInvoiceById(invoiceId)?.invoiceNumber
    }

    // endregion

    // =========================================================================
    // region Return against an original invoice. [ReturnableOriginalInvoice]/
    //        [ReturnableOriginalLine] carry the net-returnable qty (already
    //        credited quantities deducted).
    // =========================================================================

    suspend fun getReturnableSalesInvoices(customerId: String): List<ReturnableOriginalInvoice> =
        withContext(ioDispatcher) {
            // Every sales invoice of the customer is listed, including ones with nothing left to
            // return.
            transactionDao.getInvoicesForPartyByType(customerId, InvoiceType.SALES)
                .map { inv ->
                    val alreadyReturnedByItem = transactionDao
                        .getReturnedBaseByItemForOriginal(inv.id, InvoiceType.SALES_RETURN)
                        .associate { it.itemId to it.baseQty }
                    val items = transactionDao.getInvoiceItemsForInvoices(listOf(inv.id))
                    ReturnableOriginalInvoice(
                        id = inv.id,
                        invoiceNumber = inv.invoiceNumber,
                        date = inv.timestamp,
                        grandTotal = inv.grandTotal,
                        lines = buildReturnableLines(items, alreadyReturnedByItem),
                    )
                }
        }

    /**
     * Resolves each billed line to its batch (lines whose batch is gone are
     * skipped) and maps it to a [ReturnableOriginalLine] carrying the net
     * returnable qty computed by [netReturnablePerLine].
     */
    private suspend fun buildReturnableLines(
        items: List<InvoiceItemEntity>,
        alreadyReturnedByItem: Map<String, Int>,
    ): List<ReturnableOriginalLine> {
        // A line whose batch no longer exists is dropped before netting, so its billed quantity
        // never counts toward the item's returnable total.
        val resolved = items.mapNotNull { ii ->
            val batch = batchDao.getBatchById(ii.batchId) ?: return@mapNotNull null
            batch to ii
        }
        // Already-returned quantities are keyed by item, not batch. Netting therefore works across
        // all lines of one item, not per batch.
        val net = netReturnablePerLine(
            lines = resolved,
            itemIdOf = { (batch, _) -> batch.itemId },
            billedBaseOf = { (_, ii) -> ii.quantity * ii.uomConversion },
            alreadyReturnedByItem = alreadyReturnedByItem,
        )
        // net is indexed in the same order as resolved, so net[index] belongs to this pair.
        // Reordering or filtering resolved alone would misalign them.
        return resolved.mapIndexed { index, (batch, ii) ->
            ReturnableOriginalLine(
                itemId = batch.itemId,
                batchId = ii.batchId,
                batchNumber = batch.batchNumber,
                expiryDate = batch.expiryDate,
                quantity = ii.quantity,
                uom = ii.uom,
                uomConversion = ii.uomConversion,
                rate = ii.rate,
                returnableBase = net[index],
            )
        }
    }
    // endregion

    // =========================================================================
    // region Delivery credit-back
    // =========================================================================

    /**
     * Credits back the outstanding quantity of a sales invoice's delivery lines
     * as a credit note, saved through [processAndSaveSalesReturn]. Returns the
     * credit note number.
     */
    suspend fun creditOutstandingDelivery(originalInvoiceId: String): String = withContext(ioDispatcher) {
        val original = transactionDao.getInvoiceById(originalInvoiceId)
            ?: throw IllegalArgumentException("Original invoice not found")
        require(original.type == InvoiceType.SALES) {
            "Only a sales invoice can be credited back, was ${original.type}"
        }
        val lines = vanLoadDao.getOutstandingLinesForInvoice(originalInvoiceId)
            .filter { it.outstandingBase > 0 }
        require(lines.isNotEmpty()) { "${original.invoiceNumber} has nothing outstanding to credit." }

        val nowMs = System.currentTimeMillis()
        val creditLines = lines.map { line ->
            val batch = batchDao.getBatchById(line.batchId)
                ?: throw IllegalArgumentException(
                    "Batch ${line.batchId} no longer exists — credit this bill from the Sales Return screen.",
                )
            // Outstanding quantities that don't divide into whole billed units
            // are credited from the Sales Return screen instead.
            require(line.creditsCleanly) {
                "${line.itemName}: ${line.outstandingLabel} outstanding does not divide into whole " +
                    "${line.uom.displayName} — credit it from the Sales Return screen."
            }
            val cf = line.uomConversion
            // This is integer division. creditsCleanly is checked first so nothing is lost. With
            // cf 12, outstanding 24 and billed 60, this gives 2 units credited out of 5 billed.
            val qtyInBilledUnit = line.outstandingBase / cf
            val billedQtyInUnit = line.billedBase / cf
            // The conversion to Double keeps the ratio fractional. For 2 of 5 units, share is 0.4,
            // so 40% of the line's tax and cess is credited.
            val share = qtyInBilledUnit.toDouble() / billedQtyInUnit
            SalesReturnLine(
                batchId = line.batchId,
                // Stock already past expiry comes back as EXPIRED.
                condition = if (batch.expiryDate <= nowMs) ItemCondition.EXPIRED else ItemCondition.SELLABLE,
                qtyEntered = qtyInBilledUnit,
                uom = line.uom,
                uomConversion = cf,
                rate = line.taxableAmount / billedQtyInUnit,
                gstPercentage = line.taxPercent,
                taxAmount = line.taxAmount * share,
                cessAmount = line.cessAmount * share,
            )
        }

        // The number is drawn before the save. Passing it in means the blank-number path in
        // processAndSaveSalesReturn is not used.
        val creditNoteNo = documentNumbers.next(DocumentSeries.CREDIT_NOTE, nowMs)
        processAndSaveSalesReturn(
            customerId = original.partyId,
            creditNoteNo = creditNoteNo,
            returnDate = nowMs,
            lines = creditLines,
            isIgst = original.totalIgst > 0,
            originalInvoiceId = original.id,
            originalInvoiceNumber = original.invoiceNumber,
            originalInvoiceDate = original.timestamp,
        )
        // This returns the credit note number, while processAndSaveSalesReturn returns the new
        // invoice id.
        creditNoteNo
    }
    // endregion

    // =========================================================================
    // region Persistence
    // =========================================================================

    /** The invoice types this party was recently billed with, up to [limit]. */
    suspend fun getRecentSaleTypes(partyId: String, limit: Int): List<InvoiceType> =
        withContext(ioDispatcher) {
            transactionDao.getRecentSaleTypesForParty(partyId, limit)
        }

    /** One-shot party fetch. */
    suspend fun getPartyById(partyId: String): PartyEntity? = withContext(ioDispatcher) {
        masterDataDao.getPartyById(partyId)
    }

    /** One-shot company fetch. */
    suspend fun getCompany(): CompanyEntity? = withContext(ioDispatcher) {
        masterDataDao.getCompany()
    }

    /** The company, again on every save. */
    fun observeCompany(): Flow<CompanyEntity?> = masterDataDao.observeCompany().flowOn(ioDispatcher)

    /**
     * Name of the route the party is assigned to. Empty when the party is
     * missing, has no route, or the route row is gone.
     */
    suspend fun getRouteNameForParty(partyId: String): String = withContext(ioDispatcher) {
        val party = masterDataDao.getPartyById(partyId) ?: return@withContext ""
        val routeId = party.routeId ?: return@withContext ""
        routeDao.getRouteById(routeId)?.name.orEmpty()
    }

    /**
     * The single salesman name on an invoice, or "" when there is none or
     * more than one.
     */
    suspend fun getSalesmanLabelForInvoice(invoiceId: String): String = withContext(ioDispatcher) {
        transactionDao.getSalesmanNamesForInvoice(invoiceId).singleOrNull().orEmpty()
    }
    // endregion

    // =========================================================================
    // region Orders
    // =========================================================================

    fun observeOpenOrders(): Flow<List<OrderManagementRow>> =
        orderDao.observeOpenOrders().flowOn(ioDispatcher)

    suspend fun getOrderItemsForBilling(orderId: String): List<OrderItemWithName> =
        withContext(ioDispatcher) { orderDao.getOrderItemsWithNames(orderId) }

    /** Persists an invoice billed from an order, together with its payment if any. */
    suspend fun saveInvoiceFromOrder(
        invoice: InvoiceEntity,
        lines: List<InvoiceItemEntity>,
        partyId: String,
        balanceChange: Double,
        orderItems: List<OrderItemWithName>,
        payment: CollectionEntity? = null,
    ) {
        withContext(ioDispatcher) {
            saveInvoiceFromOrderWithStatuses(
                invoice = invoice,
                lines = lines,
                orderItems = orderItems,
                partyId = partyId,
                balanceChange = balanceChange,
                payment = payment,
            )
        }
    }
    // endregion

    suspend fun saveInvoice(
        invoice: InvoiceEntity,
        lines: List<InvoiceItemEntity>,
        partyId: String,
        balanceChange: Double,
        payment: CollectionEntity? = null,
    ) {
        withContext(ioDispatcher) {
            transactionDao.saveInvoiceWithStockDeduction(invoice, lines, partyId, balanceChange, payment)
        }
    }

    suspend fun processAndSaveSalesReturn(
        customerId: String,
        creditNoteNo: String,
        returnDate: Long,
        lines: List<SalesReturnLine>,
        isIgst: Boolean,
        originalInvoiceId: String? = null,
        originalInvoiceNumber: String? = null,
        originalInvoiceDate: Long? = null,
    ): String = withContext(ioDispatcher) {
        masterDataDao.getPartyById(customerId) ?: throw IllegalArgumentException("Customer not found")
        // The lock is checked against the return date, not the current time. Both this check and
        // the customer check run before any batch lookup or number draw.
        masterDataDao.requireUnlocked(returnDate)

        // Batch lookup once per distinct batchId (lines may share a batch).
        val originalBatchesById = lines.map { it.batchId }.distinct().associateWith { batchId ->
            batchDao.getBatchById(batchId)
                ?: throw IllegalArgumentException("Batch not found for id: $batchId")
        }

        val nowMs = System.currentTimeMillis()

        val invoiceId = Uuid.random().toString()

        // Each line's taxable value is qtyEntered × rate, with no discount. Tax and cess are taken
        // as supplied.
        val lineMoneys = lines.map { lineMoney(it.qtyEntered * it.rate, it.taxAmount, it.cessAmount, isIgst) }
        val money = documentMoney(lineMoneys)
        val grandTotal = money.grandTotal

        // A supplied credit note number wins; a blank one draws the next in the series.
        val creditNoteNumber = creditNoteNo.ifBlank {
            documentNumbers.next(DocumentSeries.CREDIT_NOTE, nowMs)
        }

        val invoice = InvoiceEntity(
            id = invoiceId,
            partyId = customerId,
            invoiceNumber = creditNoteNumber,
            timestamp = returnDate,
            type = InvoiceType.SALES_RETURN,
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

        // Offer amount per base unit on the original invoice, per batch.
        val originalItems = originalInvoiceId
            ?.let { transactionDao.getInvoiceItemsForInvoices(listOf(it)) }
            ?: emptyList()
        // Offers are keyed by the original batch. Lookups below use line.batchId, so DAMAGED lines
        // sent to quarantine still get their offer share.
        val offerPerBaseByBatch = originalItems.groupBy { it.batchId }
            .mapValues { (_, rows) ->
                val base = rows.sumOf { it.quantity * it.uomConversion }
                // The zero guard keeps a batch with no billed base quantity at 0.0 instead of
                // dividing by zero. For example, 2 boxes × 12 plus 6 × 1 gives 30 base units. An
                // offer of 15.0 is then 0.5 per base unit, and returning 1 box of 12 credits 6.00.
                if (base == 0) 0.0 else rows.sumOf { it.lineOfferAmount } / base
            }

        // DAMAGED lines go to a quarantine batch whose id is derived from the
        // original batch; other conditions restock the original batch.
        val quarantineBatches = LinkedHashMap<String, BatchEntity>()
        val invoiceItems = lines.mapIndexed { index, line ->
            require(line.uomConversion >= 1) {
                "uomConversion must be >= 1, was ${line.uomConversion} (batchId=${line.batchId})"
            }
            val lineMoney = lineMoneys[index]
            val origBatch = originalBatchesById.getValue(line.batchId)
            val destinationBatchId = if (line.condition == ItemCondition.DAMAGED) {
                val quarId = DerivedId.of("quar-", origBatch.id)
                // Lines that share an original batch share one quarantine row within this return.
                if (quarantineBatches[quarId] == null) {
                    // The quarantine batch starts at 0 and receives its stock through
                    // stockAdditions under its own id. isActive = false keeps it out of the
                    // sellable batch queries.
                    quarantineBatches[quarId] = origBatch.copy(
                        id = quarId,
                        batchNumber = "QUAR-${origBatch.batchNumber}",
                        currentStockBase = 0,
                        openingStockBase = 0,
                        isActive = false,
                        isOpeningStock = false,
                        syncStatus = SyncStatus.PENDING,
                    )
                }
                quarId
            } else origBatch.id
            InvoiceItemEntity(
                id = Uuid.random().toString(),
                invoiceId = invoiceId,
                batchId = destinationBatchId,
                quantity = line.qtyEntered,
                rate = line.rate,
                discountPercentage = 0.0,
                discountAmount = 0.0,
                taxableAmount = lineMoney.taxable,
                taxPercent = line.gstPercentage,
                cgst = lineMoney.cgst,
                sgst = lineMoney.sgst,
                igst = lineMoney.igst,
                taxAmount = lineMoney.tax,
                lineTotal = lineMoney.total,
                uom = line.uom,
                mrp = origBatch.mrpPerBase * line.uomConversion,
                sellingPrice = line.rate,
                uomConversion = line.uomConversion,
                condition = line.condition,
                cessAmount = lineMoney.cess,
                lineOfferAmount = round2(
                    (offerPerBaseByBatch[line.batchId] ?: 0.0) * line.qtyEntered * line.uomConversion,
                ),
            )
        }

        // Restock in base units per destination batch.
        val stockAdditions = invoiceItems.groupBy { it.batchId }
            .mapValues { (_, items) -> items.sumOf { it.quantity * it.uomConversion } }
        // Returned base quantity per item.
        val returnBaseQtyByItem = lines.groupBy { originalBatchesById.getValue(it.batchId).itemId }
            .mapValues { (_, ls) -> ls.sumOf { it.qtyEntered * it.uomConversion } }

        // A credit note lowers the customer's balance by its grand total.
        transactionDao.saveSalesReturnTransaction(
            invoice,
            invoiceItems,
            quarantineBatches.values.toList(),
            stockAdditions,
            customerId,
            -grandTotal,
            returnBaseQtyByItem,
        )

        // The generated invoice id is returned, not the credit note number.
        invoiceId
    }

    /** First-expiry-first-out: the batch whose expiry month sorts lowest. */
    fun selectFefo(batches: List<BatchEntity>): BatchEntity? =
        batches.minByOrNull { expiryToSortableInt(it.expiryDate) }

    companion object {
        /** YYYYMM key for FEFO sorting; epochMillis <= 0 sorts last. */
        fun expiryToSortableInt(epochMillis: Long): Int {
            // 999999 is larger than any real YYYYMM key, so batches with no expiry are picked
            // last.
            if (epochMillis <= 0L) return 999999
            return try {
                // Calendar uses the device's default time zone. An expiry near a month boundary
                // can therefore land in a different month on different devices.
                val cal = Calendar.getInstance().apply { time = Date(epochMillis) }
                val year = cal.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, hence the +1. Month 11 of year Y gives Y*100+11,
                // so any month of a later year still sorts after it.
                val month = cal.get(Calendar.MONTH) + 1
                year * 100 + month
            } catch (e: Exception) {
                999999
            }
        }
    }
}
