package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.contracts.enums.WindowReset
import com.brarivex.app.database.dao.InvoiceRebateLine
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.entity.SchemeApplicationEntity
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeItemEntity
import com.brarivex.app.database.entity.SchemeSlabEntity
import com.brarivex.app.pricing.SchemePricingEngine
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Wires the [SchemePricingEngine] resolvers to the persistent scheme data and
 * stores/queries scheme definitions. This repository loads the inputs (active schemes,
 * their slabs, their items, the party's basis in the target window, the rebates already
 * granted in the window) and records grants as [SchemeApplicationEntity] rows.
 */
class SchemeRepository(
    private val schemeDao: SchemeDao,
    private val schemeSlabDao: SchemeSlabDao,
    private val schemeItemDao: SchemeItemDao,
    private val schemeApplicationDao: SchemeApplicationDao,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /** All active schemes (any type). */
    fun observeActiveSchemes(): Flow<List<SchemeEntity>> =
        schemeDao.getAllActiveSchemes().flowOn(ioDispatcher)

    /** One scheme plus its reward slabs and the mapped items. */
    suspend fun getSchemeDetail(schemeId: String): SchemeDetail = withContext(ioDispatcher) {
        // An unknown id throws IllegalArgumentException rather than returning null.
        val scheme = requireNotNull(schemeDao.getSchemeById(schemeId)) {
            "No scheme for id=$schemeId — caller passed an id not in the DB"
        }
        SchemeDetail(
            scheme,
            schemeSlabDao.getSlabsForScheme(schemeId),
            schemeItemDao.getItemIdsForScheme(schemeId),
        )
    }

    /**
     * Create or update a scheme with its slabs and item mappings (slabs and mappings
     * are replaced). Slabs with a blank id get a fresh one.
     */
    @OptIn(ExperimentalUuidApi::class)
    suspend fun saveScheme(
        scheme: SchemeEntity,
        slabs: List<SchemeSlabEntity>,
        itemIds: List<String>,
    ) = withContext(ioDispatcher) {
        // Every save marks the scheme, its slabs and its mappings PENDING, whatever status the
        // caller passed in.
        schemeDao.insertScheme(scheme.copy(syncStatus = SyncStatus.PENDING))

        // Slabs fully replace — delete-then-insert.
        schemeSlabDao.deleteSlabsForScheme(scheme.id)
        // Each slab is re-pointed at this scheme's id. Non-blank slab ids are kept, so the same
        // slab keeps its id across saves.
        slabs.forEach { slab ->
            schemeSlabDao.insertSlab(
                slab.copy(
                    id = slab.id.ifBlank { Uuid.random().toString() },
                    schemeId = scheme.id,
                    syncStatus = SyncStatus.PENDING,
                )
            )
        }

        // Re-map items from the full set of item ids.
        schemeItemDao.deleteItemsForScheme(scheme.id)
        // Duplicate item ids produce one mapping row. Mapping ids are regenerated on every save.
        itemIds.distinct().forEach { itemId ->
            schemeItemDao.insertSchemeItem(
                SchemeItemEntity(
                    id = Uuid.random().toString(),
                    schemeId = scheme.id,
                    itemId = itemId,
                    syncStatus = SyncStatus.PENDING,
                )
            )
        }

    }

    /** Deactivate a scheme. */
    suspend fun deactivateScheme(schemeId: String): Unit = withContext(ioDispatcher) {
        schemeDao.deactivateScheme(schemeId)
    }

    /**
     * The LINE_DISCOUNT offer for a cart line, used to pre-fill the in-cart discount.
     * Returns the best valid offer among the active discount schemes that map this item
     * on [channel]. Target-rebate schemes are excluded.
     */
    suspend fun resolveLineDiscountPrefill(
        itemId: String,
        channel: CustomerChannel,
        billDate: Long,
    ): LineDiscountPrefill? = withContext(ioDispatcher) {
        // The item lookup does not filter by status or type, so isActive and type are checked
        // here. Ids with no scheme row are dropped by mapNotNull.
        val schemes = schemeItemDao.getSchemeIdsForItem(itemId)
            .mapNotNull { schemeDao.getSchemeById(it) }
            .filter {
                it.isActive &&
                    it.type == SchemeType.LINE_DISCOUNT &&
                    it.lineDiscountValue != null &&
                    it.lineDiscountMode != null &&
                    SchemePricingEngine.isValid(it.channel, it.startDate, it.endDate, channel, billDate)
            }
        // Offers are ranked by raw value without regard to mode, so PERCENT 5 ranks below a flat
        // 10. On equal values, the greatest id wins.
        bestLineDiscount(schemes)?.let {
            // The filter above guarantees the value and mode are non-null, which the !! relies on.
            LineDiscountPrefill(
                it.id,
                it.name,
                it.lineDiscountValue!!,
                it.lineDiscountMode!!,
            )
        }
    }

    /** Among valid line-discount schemes, the one with the greatest discount value (ties broken by id). */
    private fun bestLineDiscount(schemes: List<SchemeEntity>): SchemeEntity? =
        schemes.maxWithOrNull(
            compareBy({ it.lineDiscountValue ?: 0.0 }, { it.id })
        )

    /**
     * All active LINE_DISCOUNT offers valid on [channel] / [billDate], keyed by item id
     * (best offer per item).
     */
    suspend fun getActiveLineOffers(
        channel: CustomerChannel,
        billDate: Long,
    ): Map<String, LineOffer> = withContext(ioDispatcher) {
        // The DAO query already limits results to active schemes of this type, so no isActive
        // check is repeated.
        val schemes = schemeDao.getActiveSchemesByType(SchemeType.LINE_DISCOUNT)
            .filter {
                it.lineDiscountValue != null &&
                    it.lineDiscountMode != null &&
                    SchemePricingEngine.isValid(it.channel, it.startDate, it.endDate, channel, billDate)
            }
        // item → valid schemes mapping it (a scheme may map several items)
        val byItem = LinkedHashMap<String, MutableList<SchemeEntity>>()
        // LinkedHashMap and toMap keep first-seen order, so the result lists items in scheme
        // order, then in mapping order.
        for (scheme in schemes) {
            for (itemId in schemeItemDao.getItemIdsForScheme(scheme.id)) {
                byItem.getOrPut(itemId) { mutableListOf() } += scheme
            }
        }
        // Every list in byItem holds at least one scheme, so bestLineDiscount returns null only if
        // that stops being true.
        byItem.mapNotNull { (itemId, itemSchemes) ->
            bestLineDiscount(itemSchemes)?.let {
                itemId to LineOffer(
                    it.name,
                    it.lineDiscountValue!!,
                    it.lineDiscountMode!!,
                )
            }
        }.toMap()
    }

    /**
     * The LINE_DISCOUNT schemes currently valid on [channel] / [billDate] that map at
     * least one item (scheme id+name, value/mode, item ids, end date).
     */
    suspend fun getActiveLineOfferSchemes(
        channel: CustomerChannel,
        billDate: Long,
    ): List<ActiveLineOfferScheme> = withContext(ioDispatcher) {
        schemeDao.getActiveSchemesByType(SchemeType.LINE_DISCOUNT)
            .filter {
                it.lineDiscountValue != null &&
                    it.lineDiscountMode != null &&
                    SchemePricingEngine.isValid(it.channel, it.startDate, it.endDate, channel, billDate)
            }
            .mapNotNull { scheme ->
                val itemIds = schemeItemDao.getItemIdsForScheme(scheme.id)
                // Schemes mapping no items are left out of the list.
                if (itemIds.isEmpty()) return@mapNotNull null
                ActiveLineOfferScheme(
                    scheme.id,
                    scheme.name,
                    scheme.lineDiscountValue!!,
                    scheme.lineDiscountMode!!,
                    itemIds,
                    scheme.endDate,
                )
            }
    }

    /**
     * Find rebates to auto-apply for [partyId] on [billDate].
     *
     * [currentBillValueByItem] / [currentBillQtyByItem] is the value/quantity the current
     * bill contributes per item. It is added to the party's basis in the target window so a
     * rebate whose slab threshold is crossed by this bill is granted on it.
     *
     * For each active TARGET_REBATE scheme valid on the channel/date, the basis (purchase
     * value or total quantity) is computed over its item set in its target window, then
     * resolved against its slabs and the already-granted total for the window
     * ([SchemePricingEngine.resolveTargetRebate]). Returns the grants to apply.
     */
    suspend fun computeTargetRebates(
        partyId: String,
        channel: CustomerChannel,
        billDate: Long,
        currentBillValueByItem: Map<String, Double> = emptyMap(),
        currentBillQtyByItem: Map<String, Double> = emptyMap(),
    ): List<RebateToApply> = withContext(ioDispatcher) {
        schemeDao.getActiveSchemesByType(SchemeType.TARGET_REBATE)
            .filter { SchemePricingEngine.isValid(it.channel, it.startDate, it.endDate, channel, billDate) }
            .mapNotNull { scheme ->
                // The measurement window this bill date falls in (null = no window, skip the scheme).
                val (windowStart, windowEnd) = SchemePricingEngine.resolveTargetWindow(
                    scheme.targetWindowReset,
                    scheme.targetWindowLength,
                    scheme.targetWindowUnit,
                    scheme.startDate,
                    scheme.endDate,
                    billDate,
                ) ?: return@mapNotNull null
                val itemIds = schemeItemDao.getItemIdsForScheme(scheme.id)
                // A scheme with no mapped items can accumulate no basis, so it is skipped before
                // any basis query runs.
                if (itemIds.isEmpty()) return@mapNotNull null
                // A set is used for the per-line membership test below; the DAO queries still take
                // the list.
                val itemSet = itemIds.toSet()
                // Any basis other than QUANTITY, including unknown values, is measured as purchase
                // value.
                val isQty = scheme.targetBasis == TargetBasis.QUANTITY
                val historicalBasis =
                    if (isQty) schemeDao.basisQtyForItems(partyId, windowStart, windowEnd, itemIds)
                    else schemeDao.basisValueForItems(partyId, windowStart, windowEnd, itemIds)
                // Current bill's contribution for the scheme's items.
                val billBasis = (if (isQty) currentBillQtyByItem else currentBillValueByItem)
                    .filterKeys { it in itemSet }
                    .values.sum()
                // The basis combines the party's stored history in the window with this bill's
                // lines for the mapped items only. For example, history of 9000 plus bill lines of
                // 1500 (mapped) and 800 (unmapped) gives 10500.
                val basis = historicalBasis + billBasis
                val slabs = schemeSlabDao.getSlabsForScheme(scheme.id)
                    .map { SchemePricingEngine.Slab(it.minThreshold, it.rebateValue, it.rebateMode) }
                // Already granted in the measured window, deducted by the resolver.
                val alreadyGranted = schemeApplicationDao.grantedInWindow(
                    schemeId = scheme.id,
                    partyId = partyId,
                    windowStart = windowStart,
                    windowEnd = windowEnd,
                )
                // Only the amount beyond what the window has already received comes back, so a
                // slab already paid out is not granted again on a later bill.
                val owed = SchemePricingEngine.resolveTargetRebate(slabs, basis, alreadyGranted)
                // A zero or negative result yields no grant. The basis carried forward is the
                // combined figure, and recordApplication stores it as basisAmount.
                if (owed > 0.0) RebateToApply(scheme.id, scheme.name, basis, owed) else null
            }
    }

    /**
     * Target progress for the scheme card: one entry per active, valid TARGET_REBATE
     * scheme with a measurement window for [billDate], mapped items and at least one slab.
     * Uses the same window resolution and basis queries as [computeTargetRebates].
     */
    suspend fun getRebateProgress(
        partyId: String,
        channel: CustomerChannel,
        billDate: Long,
    ): List<RebateProgress> = withContext(ioDispatcher) {
        schemeDao.getActiveSchemesByType(SchemeType.TARGET_REBATE)
            .filter { SchemePricingEngine.isValid(it.channel, it.startDate, it.endDate, channel, billDate) }
            .mapNotNull { scheme ->
                val (windowStart, windowEnd) = SchemePricingEngine.resolveTargetWindow(
                    scheme.targetWindowReset,
                    scheme.targetWindowLength,
                    scheme.targetWindowUnit,
                    scheme.startDate,
                    scheme.endDate,
                    billDate,
                ) ?: return@mapNotNull null // no window for this bill date
                val itemIds = schemeItemDao.getItemIdsForScheme(scheme.id)
                if (itemIds.isEmpty()) return@mapNotNull null
                val isQty = scheme.targetBasis == TargetBasis.QUANTITY
                // Unlike computeTargetRebates, this basis excludes the current bill, so the card
                // shows progress before this sale.
                val priorBasis =
                    if (isQty) schemeDao.basisQtyForItems(partyId, windowStart, windowEnd, itemIds)
                    else schemeDao.basisValueForItems(partyId, windowStart, windowEnd, itemIds)
                // Per-slab rewards, ascending by threshold, labeled for display.
                val slabs = schemeSlabDao.getSlabsForScheme(scheme.id)
                    .sortedBy { it.minThreshold }
                    .map { RebateSlab(it.minThreshold, rewardLabel(it)) }
                // Schemes without slabs are dropped here, after the basis query has already run.
                if (slabs.isEmpty()) return@mapNotNull null
                RebateProgress(
                    scheme.id,
                    scheme.name,
                    itemIds.toSet(),
                    if (isQty) TargetBasis.QUANTITY else TargetBasis.VALUE,
                    priorBasis,
                    slabs,
                    periodPhrase(scheme.targetWindowReset, scheme.targetWindowLength),
                    windowEnd,
                )
            }
    }

    /**
     * PERCENT rewards render as "12.5%", and every other mode as "₹250".
     */
    private fun rewardLabel(slab: SchemeSlabEntity): String {
        val unit = if (slab.rebateMode == RebateMode.PERCENT) "%" else "₹"
        // fmt truncates to two decimals rather than rounding, so 2.999 shows as "2.99".
        val amt = if (slab.rebateMode == RebateMode.PERCENT) fmt(slab.rebateValue) else "₹${fmt(slab.rebateValue)}"
        return if (unit == "%") "$amt%" else amt
    }

    /**
     * FIXED wins regardless of length. Only the window length is read, not its unit.
     */
    private fun periodPhrase(reset: WindowReset?, months: Int?): String = when {
        reset == WindowReset.FIXED -> "this campaign"
        months == 3 -> "this quarter"
        months == 6 -> "this half-year"
        months == 12 -> "this year"
        // A null length is shown as monthly. Lengths other than 1, 3, 6 and 12 fall through to
        // "this period".
        months == null || months == 1 -> "this month"
        else -> "this period"
    }

    /** Persisted granted rebates for an invoice. */
    suspend fun getRebateLinesForInvoice(invoiceId: String): List<InvoiceRebateLine> =
        withContext(ioDispatcher) { schemeApplicationDao.getRebateLinesForInvoice(invoiceId) }

    /** Record a granted rebate. */
    @OptIn(ExperimentalUuidApi::class)
    suspend fun recordApplication(
        rebate: RebateToApply,
        partyId: String,
        invoiceId: String,
        appliedAt: Long,
    ): Unit = withContext(ioDispatcher) {
        // Each call inserts a new row with a fresh id, so calling it twice for one rebate stores
        // two rows.
        schemeApplicationDao.insertApplication(
            SchemeApplicationEntity(
                id = Uuid.random().toString(),
                schemeId = rebate.schemeId,
                partyId = partyId,
                invoiceId = invoiceId,
                basisReached = rebate.basisReached,
                rebateValue = rebate.rebateValue,
                appliedAt = appliedAt,
                syncStatus = SyncStatus.PENDING,
            )
        )
    }

    /** Trim a Double to a short display string (48 → "48", 48.5 → "48.5", -5 → "-5"). */
    private fun fmt(d: Double): String =
        if (d == d.toLong().toDouble()) d.toLong().toString()
        else BigDecimal(d.toString()).setScale(2, RoundingMode.DOWN).toDouble().toString()
}
