package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.ItemWithStock
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PriceBreak
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.PricedCatalogueItem
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.PriceTierSlabEntity
import com.brarivex.app.pricing.PricingEngine
import kotlin.time.Duration.Companion.days
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

@OptIn(ExperimentalUuidApi::class)
class ItemRepository(
    internal val itemDao: ItemDao,
    internal val categoryDao: CategoryDao,
    internal val brandDao: BrandDao,
    internal val batchDao: BatchDao,
    internal val priceTierDao: PriceTierDao,
    private val priceTierSlabDao: PriceTierSlabDao,
    private val masterDataDao: MasterDataDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    // region feature/catalogue
    fun getItems(
        showDeactivated: Boolean,
        query: String,
        categoryIds: Set<String>,
        brandIds: Set<String>
    ): Flow<List<ItemEntity>> {
        // The flag swaps the source rather than widening it, so deactivated items are shown
        // instead of active ones, never together with them.
        val src = if (showDeactivated) itemDao.getDeactivatedItems() else itemDao.getAllActiveItems()
        return src.map { all ->
            val lowerQuery = query.trim().takeIf { it.isNotEmpty() }?.lowercase()
            all.filter { item ->
                val matchesQuery = lowerQuery
                    ?.let { item.name.lowercase().contains(it) || item.barcode.lowercase().contains(it) }
                    ?: true
                // An item must pass the text match and both facet checks.
                matchesQuery &&
                    matchesFacet(item.categoryId, categoryIds) &&
                    matchesFacet(item.brandId, brandIds)
            }
        }.flowOn(ioDispatcher)
    }

    /**
     * A value "matches" a selected facet set when the set is empty (no narrow applied)
     * or the value (null read as "") is a member of it.
     */
    internal fun matchesFacet(itemValue: String?, selected: Set<String>): Boolean =
        selected.isEmpty() || (itemValue ?: "") in selected

    /** Reverse-resolves `categoryId` to its name, or null when blank/unknown. */
    suspend fun getCategoryNameById(categoryId: String?): String? = withContext(ioDispatcher) {
        // A null or empty id returns null without a database read.
        if (categoryId.isNullOrEmpty()) null else categoryDao.getCategoryById(categoryId)?.name
    }

    /** Active categories. */
    fun getActiveCategories(): Flow<List<CategoryEntity>> = categoryDao.getAllActiveCategories().flowOn(ioDispatcher)

    /** Reverse-resolves `brandId` to its name, or null when blank/unknown. */
    suspend fun getBrandNameById(brandId: String?): String? = withContext(ioDispatcher) {
        if (brandId.isNullOrEmpty()) null else brandDao.getBrandById(brandId)?.name
    }

    /** Active brands. */
    fun getActiveBrands(): Flow<List<BrandEntity>> = brandDao.getAllActiveBrands().flowOn(ioDispatcher)

    /** Reverse-resolves `priceTierId` to its name, or null when blank/unknown (untiered). */
    suspend fun getPriceTierNameById(priceTierId: String?): String? = withContext(ioDispatcher) {
        if (priceTierId.isNullOrEmpty()) null else priceTierDao.getPriceTierById(priceTierId)?.name
    }

    /** Active tiers. */
    fun getActivePriceTiers(): Flow<List<PriceTierEntity>> = priceTierDao.getAllActivePriceTiers().flowOn(ioDispatcher)

    /** All tiers (active + deactivated). */
    fun getAllPriceTiers(): Flow<List<PriceTierEntity>> = priceTierDao.getAllPriceTiers().flowOn(ioDispatcher)

    suspend fun saveItem(item: ItemEntity): MutationResult = withContext(ioDispatcher) {
        val now = System.currentTimeMillis()
        // A null createdAtMillis marks a row that has never been saved, so it is stamped now.
        // On update upsertIfEditable keeps the stored creation time.
        val toSave = if (item.createdAtMillis == null) item.copy(createdAtMillis = now) else item
        // The DAO decides whether the row is editable, and its MutationResult is returned
        // unchanged.
        upsertIfEditable(toSave)
    }

    suspend fun isItemNameTaken(name: String, excludeId: String = ""): Boolean = withContext(ioDispatcher) {
        // excludeId is passed through so the check can skip the row with that id.
        itemDao.getItemByName(name, excludeId) != null
    }

    suspend fun deactivateItem(itemId: String) {
        withContext(ioDispatcher) {
            itemDao.deactivateItem(itemId)
        }
    }

    suspend fun addNewCategory(categoryName: String): CategoryEntity = withContext(ioDispatcher) {
        // The id is generated here, so the returned entity is exactly the row that was inserted.
        val cat = CategoryEntity(id = Uuid.random().toString(), name = categoryName)
        categoryDao.insertCategory(cat)
        cat
    }

    /** Renames a category through the DAO's conditional update, which only applies when it is editable. */
    suspend fun updateCategoryName(categoryId: String, newName: String): MutationResult = withContext(ioDispatcher) {
        categoryDao.updateCategoryNameIfEditable(categoryId, newName)
    }

    /** Deactivates a category. */
    suspend fun deactivateCategory(categoryId: String) {
        withContext(ioDispatcher) {
            categoryDao.deactivateCategory(categoryId)
        }
    }

    suspend fun addNewBrand(brandName: String): BrandEntity = withContext(ioDispatcher) {
        val brand = BrandEntity(id = Uuid.random().toString(), name = brandName)
        brandDao.insertBrand(brand)
        brand
    }

    /** Renames a brand through the DAO's conditional update, which only applies when it is editable. */
    suspend fun updateBrandName(brandId: String, newName: String): MutationResult = withContext(ioDispatcher) {
        brandDao.updateBrandNameIfEditable(brandId, newName)
    }

    /** Deactivates a brand. */
    suspend fun deactivateBrand(brandId: String) {
        withContext(ioDispatcher) {
            brandDao.deactivateBrand(brandId)
        }
    }

    /** Adds a new Price Tier from its individual form fields and returns the created row. */
    suspend fun addNewPriceTier(
        name: String,
        marginValue: Double,
        retailSchemeValue: Double,
        wholesaleSchemeValue: Double,
        retailSchemeMode: RebateMode,
        wholesaleSchemeMode: RebateMode,
        marginMode: RebateMode,
    ): PriceTierEntity = withContext(ioDispatcher) {
        val tier = PriceTierEntity(
            id = Uuid.random().toString(),
            name = name,
            marginValue = marginValue,
            retailSchemeValue = retailSchemeValue,
            wholesaleSchemeValue = wholesaleSchemeValue,
            retailSchemeMode = retailSchemeMode,
            wholesaleSchemeMode = wholesaleSchemeMode,
            marginMode = marginMode
        )
        priceTierDao.insertPriceTier(tier)
        tier
    }

    /** Updates an existing Price Tier through the DAO's conditional update, which only applies when it is editable. */
    suspend fun updatePriceTier(
        priceTierId: String,
        name: String,
        marginValue: Double,
        retailSchemeValue: Double,
        wholesaleSchemeValue: Double,
        retailSchemeMode: RebateMode,
        wholesaleSchemeMode: RebateMode,
        marginMode: RebateMode,
    ): MutationResult = withContext(ioDispatcher) {
        priceTierDao.updatePriceTierIfEditable(
            priceTierId, name, marginValue, retailSchemeValue, wholesaleSchemeValue,
            retailSchemeMode, wholesaleSchemeMode, marginMode,
        )
    }

    /** Deactivates a price tier. */
    suspend fun deactivatePriceTier(priceTierId: String) {
        withContext(ioDispatcher) {
            priceTierDao.deactivatePriceTier(priceTierId)
        }
    }

    /** Non-Flow, one-shot read of every active Item. */
    suspend fun getAllActiveItemsForAttach(): List<ItemEntity> = withContext(ioDispatcher) {
        itemDao.getAllActiveItemsList()
    }

    /** Attaches `attachIds` to the tier `tierId` and detaches `detachIds`; blocked while any is syncing. */
    suspend fun assignItemsToTier(tierId: String, attachIds: List<String>, detachIds: List<String>): MutationResult =
        // Attaching and detaching go through a single DAO call.
        withContext(ioDispatcher) { itemDao.reassignMembership(tierId, attachIds, detachIds) }

    /** Non-Flow read of a tier's rate-slab ladder. */
    suspend fun getSlabsForTier(priceTierId: String): List<PriceTierSlabEntity> = withContext(ioDispatcher) {
        priceTierSlabDao.getSlabsForTier(priceTierId)
    }

    /**
     * Replaces a tier's whole slab ladder: deletes every existing slab of the tier, then inserts
     * each given slab under this tier, giving blank ids a fresh UUID.
     */
    suspend fun saveSlabsForTier(priceTierId: String, slabs: List<PriceTierSlabEntity>) {
        withContext(ioDispatcher) {
            // Every existing slab of the tier is deleted before any insert, so an empty list
            // leaves the tier with no slabs. Ids already present in the list are kept.
            priceTierSlabDao.deleteSlabsForTier(priceTierId)
            slabs.forEach {
                priceTierSlabDao.insertSlab(
                    it.copy(id = it.id.ifBlank { Uuid.random().toString() }, priceTierId = priceTierId),
                )
            }
        }
    }

    /** Streams the active batches of a single item. */
    fun getActiveBatchesForItem(itemId: String): Flow<List<BatchEntity>> {
        // Guard: never query on a blank itemId.
        if (itemId.isBlank()) return flowOf(emptyList())
        return batchDao.getActiveBatchesForItem(itemId).flowOn(ioDispatcher)
    }

    /** Streams items combined with their stock data. */
    fun getItemsWithStock(): Flow<List<ItemWithStock>> =
        itemDao.getItemsWithStock().flowOn(ioDispatcher)

    /** The party's channel for pricing input; throws when the party is unknown. */
    suspend fun getPartyChannel(partyId: String): CustomerChannel = withContext(ioDispatcher) {
        // An unknown party throws, because pricing cannot go ahead without a channel.
        masterDataDao.getPartyById(partyId)?.channel
            ?: throw IllegalArgumentException("Party $partyId not found")
    }

    /** A party's credit-control fields — see [PartyCreditSnapshot]. Null when the party is unknown. */
    suspend fun getPartyCreditSnapshot(partyId: String): PartyCreditSnapshot? = withContext(ioDispatcher) {
        // Unlike getPartyChannel, an unknown party yields null here instead of throwing.
        masterDataDao.getPartyById(partyId)?.let { PartyCreditSnapshot(it.pendingBalance, it.creditLimit) }
    }

    /**
     * Stock AND priced catalogue for a party — every tier's full rate ladder is composed here.
     *
     * Reactive: the tier/slab catalogue is read fresh on every item-or-tier emission, so a pricing
     * edit reflows the result live.
     */
    fun getItemsWithStockForParty(partyId: String): Flow<List<PricedCatalogueItem>> =
        combine(
            itemDao.getItemsWithStock(),
            priceTierDao.getAllActivePriceTiers(),
            priceTierSlabDao.getAllSlabs(),
        ) { items, tiers, allSlabs ->
            val channel = masterDataDao.getPartyById(partyId)?.channel
                ?: throw IllegalArgumentException("Party $partyId not found")

            // Frequency ranking: this party's most-bought items within the window, boosted to the
            // top of the result.
            val since = System.currentTimeMillis() - FREQUENCY_WINDOW_DAYS.days.inWholeMilliseconds
            // The purchase lookup and the party read run again on every emission of any of the
            // three combined flows. An unknown party throws inside the flow rather than emitting.
            val frequencyByItem = itemDao.getPurchaseFrequencyForParty(partyId, since)
                .associate { it.itemId to it.purchaseCount }

            // These maps are built once per emission so each row looks up its tier and slabs
            // without rescanning the lists.
            val tiersById = tiers.associateBy { it.id }
            val slabsByTier = allSlabs.groupBy { it.priceTierId }

            // Rows without a tier id, or whose tier is not in the active list, come back unpriced.
            // The result is sorted by this party's purchase count, highest first, with unbought
            // items counted as 0 and ties ordered by name.
            items.map { row ->
                val tierId = row.priceTierId ?: return@map PricedCatalogueItem(row, null)
                val tier = tiersById[tierId] ?: return@map PricedCatalogueItem(row, null)

                // This CHANNEL's slabs for this tier, sorted by threshold for the engine.
                val channelSlabs = slabsByTier[tier.id].orEmpty()
                    .filter { it.channel == channel }
                    .map { PricingEngine.QtySlab(it.minQty, it.pct) }
                    .sortedBy { it.minQtyBase }

                // Base rate at qty 0; a null rate leaves the row unpriced.
                val baseRate = rateAt(channel, row, tier, channelSlabs, qtyBase = 0.0)
                    ?: return@map PricedCatalogueItem(row, null)
                // Example: MRP 100 and rate 80 give a badge of 20. The badge is negative when the
                // rate is above MRP, and null when MRP is zero or negative.
                val baseBadge = discountOffMrp(row, baseRate)

                // The full ladder: base + every rung repriced at ITS threshold. Without slabs
                // for this channel there is no ladder.
                val ladder = if (channelSlabs.isEmpty()) emptyList() else buildList {
                    // The first rung always sits at quantity 0 and repeats the base rate and
                    // badge.
                    add(PriceBreak(0.0, baseRate, baseBadge))
                    for (slab in channelSlabs) {
                        // Each rung is priced with the whole slab list at that rung's own
                        // threshold. A null rate there falls back to the base rate, so the ladder
                        // always has one entry per slab plus the base.
                        val rate = rateAt(channel, row, tier, channelSlabs, slab.minQtyBase)
                            ?: baseRate
                        add(PriceBreak(slab.minQtyBase, rate, discountOffMrp(row, rate)))
                    }
                }
                // The badge is the item's own off-MRP at the base rate.
                PricedCatalogueItem(row.copy(sellingPrice = baseRate), baseBadge, ladder)
            }.sortedWith(
                compareByDescending<PricedCatalogueItem> { frequencyByItem[it.item.itemId] ?: 0 }
                    .thenBy { it.item.name },
            )
        }.flowOn(ioDispatcher)

    /** One rung's payable rate — the engine call shared by the base row and the ladder. */
    private fun rateAt(
        channel: CustomerChannel,
        row: ItemWithStock,
        tier: PriceTierEntity,
        channelSlabs: List<PricingEngine.QtySlab>,
        qtyBase: Double,
    ): Double? = PricingEngine.computeBaseRate(
        channel = channel,
        mrpPerBase = row.mrpPerBase,
        tierMarginValue = tier.marginValue,
        tierRetailSchemeValue = tier.retailSchemeValue,
        tierWholesaleSchemeValue = tier.wholesaleSchemeValue,
        tierRetailSchemeMode = tier.retailSchemeMode,
        tierWholesaleSchemeMode = tier.wholesaleSchemeMode,
        tierMarginMode = tier.marginMode,
        quantityInBaseUnits = qtyBase,
        slabs = channelSlabs,
    )

    /** Percentage off MRP for a rate — `(mrp − rate) / mrp × 100`; null when MRP is not positive. */
    private fun discountOffMrp(row: ItemWithStock, rate: Double): Double? =
        if (row.mrpPerBase > 0) ((row.mrpPerBase - rate) / row.mrpPerBase * 100) else null

    /** Saves a new opening batch. */
    suspend fun saveOpeningBatch(batch: BatchEntity) {
        withContext(ioDispatcher) {
            persistOpeningBatch(batch, this@ItemRepository)
        }
    }

    /**
     * Updates an existing batch's details and shifts its current stock by the change in opening stock.
     */
    suspend fun updateBatchDetails(batch: BatchEntity): MutationResult = withContext(ioDispatcher) {
        // The old row is read first because the delta needs the previously stored opening stock.
        // An unknown id throws instead of returning a MutationResult.
        val old = batchDao.getBatchById(batch.id)
            ?: throw IllegalArgumentException("Batch ${batch.id} not found — DB invariant violated")

        // Example: opening stock edited from 10 to 15 while current stock is 7 gives a delta of 5
        // and a new current stock of 12. A lowered opening stock can push current stock below
        // zero.
        val delta = batch.openingStockBase - old.openingStockBase
        val newCurrentStock = (old.currentStockBase + delta)
        // Saved only if the batch is still editable at write time.
        batchDao.updateBatchIfEditable(batch.copy(currentStockBase = newCurrentStock))
    }
    // endregion

    companion object {
        /**
         * 90 days is 7,776,000,000 ms subtracted from the current time.
         */
        const val FREQUENCY_WINDOW_DAYS = 90
    }
}
