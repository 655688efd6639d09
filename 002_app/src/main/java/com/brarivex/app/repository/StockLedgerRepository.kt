package com.brarivex.app.repository

import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Houses the filtering for the inventory ledger; all flows run on the IO dispatcher.
 */
class StockLedgerRepository(
    private val itemDao: ItemDao,
    private val categoryDao: CategoryDao,
    private val brandDao: BrandDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun getActiveCategories(): Flow<List<CategoryEntity>> =
        categoryDao.getAllActiveCategories().flowOn(ioDispatcher)

    fun getActiveBrands(): Flow<List<BrandEntity>> =
        brandDao.getAllActiveBrands().flowOn(ioDispatcher)

    /**
     * Builds a new filter for each call, so changing any filter means calling this again. flowOn
     * moves the DAO query and the filtering onto ioDispatcher. Leaving brandIds empty means no
     * brand filtering.
     */
    fun getFilteredStockLedger(
        query: String,
        categoryIds: Set<String>,
        showOnlyLowStock: Boolean,
        showOnlyExpiring: Boolean,
        showOnlyOutOfStock: Boolean,
        brandIds: Set<String> = emptySet()
    ): Flow<List<StockLedgerEntry>> = StockLedgerFilterFlow(
        upstream = itemDao.getActiveItemsWithBatches(),
        query = query,
        categoryIds = categoryIds,
        brandIds = brandIds,
        showOnlyOutOfStock = showOnlyOutOfStock,
        showOnlyLowStock = showOnlyLowStock,
        showOnlyExpiring = showOnlyExpiring
    ).flowOn(ioDispatcher)

    companion object {
        /**
         * Sentinel used to represent items with no category.
         * null categoryId = No Category.
         */
        const val NO_CATEGORY = "__NO_CATEGORY__"

        /**
         * Sentinel used to represent items with no brand.
         * null brandId = No Brand.
         */
        const val NO_BRAND = "__NO_BRAND__"

        /**
         * Empty set (no selection) → no filter applied (show all).
         * Non-empty set → OR (union): item matches if its value is selected, or it has no value and the none-sentinel is selected.
         */
        internal fun matchesFacet(itemValue: String?, selected: Set<String>, none: String): Boolean {
            if (selected.isEmpty()) return true
            // A null value becomes the sentinel, so "none" can be chosen like any id. Example:
            // with selected {"a", NO_CATEGORY}, null and "a" match, but "b" does not.
            val key = itemValue ?: none
            return key in selected
        }
    }
}
