package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PriceTierEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class ItemsUiState(
    val items: List<ItemUiState> = emptyList(),
    val searchQuery: String = "",
    val selectedCategoryIds: Set<String> = emptySet(),
    val selectedBrandIds: Set<String> = emptySet(),
    val showDeactivated: Boolean = false,
    val showUnpricedOnly: Boolean = false,
    val showWithdrawnRateOnly: Boolean = false,
    val formState: ItemFormUiState = ItemFormUiState(),
    val categoryFilterQuery: String = "",
    val brandFilterQuery: String = "",
) {
    /**
     * Recomputed on each read. The sentinel goes last, so "No Category" follows the real
     * categories, and it is filtered by its label like any other option.
     */
    val categoryFilterOptions: List<String>
        get() = buildList {
            addAll(formState.categoryState.categories.map(CategoryUiState::id))
            add(NO_CATEGORY_FILTER)
        }.filter { option ->
            categoryFilterLabel(option).contains(categoryFilterQuery, ignoreCase = true)
        }

    val brandFilterOptions: List<String>
        get() = buildList {
            addAll(formState.brandState.brands.map(BrandUiState::id))
            add(NO_BRAND_FILTER)
        }.filter { option ->
            brandFilterLabel(option).contains(brandFilterQuery, ignoreCase = true)
        }

    fun categoryFilterLabel(id: String): String {
        // Any id equal to the sentinel gets the "No Category" label.
        return if (id == NO_CATEGORY_FILTER) {
            "No Category"
        } else {
            // An id with no loaded category shows as the raw id rather than disappearing.
            formState.categoryState.categories.firstOrNull { it.id == id }?.name ?: id
        }
    }

    fun brandFilterLabel(id: String): String {
        return if (id == NO_BRAND_FILTER) {
            "No Brand"
        } else {
            formState.brandState.brands.firstOrNull { it.id == id }?.name ?: id
        }
    }

    companion object {
        const val NO_CATEGORY_FILTER = ""
        const val NO_BRAND_FILTER = ""
    }
}

/**
 * UI state for a single Category entry in a dropdown or card.
 */
data class CategoryUiState(
    val id: String,
    val name: String
)

/**
 * UI state for a single Brand entry in a dropdown or card.
 */
data class BrandUiState(
    val id: String,
    val name: String
)

// ─────────────────────────────────────────────
//  Mapping Functions: Entity <-> UiState
// ─────────────────────────────────────────────

/**
 * Converts a [ItemEntity] domain entity into an [ItemUiState] for the UI form.
 *
 * @param categoryName Resolved name for the category.
 * @param brandName Resolved name for the brand.
 * @param priceTierName Resolved name for the price tier (default blank).
 */
fun ItemEntity.toUiState(
    categoryName: String,
    brandName: String,
    priceTierName: String = ""
): ItemUiState = ItemUiState(
    id = id,
    name = name,
    hsnCode = hsnCode,
    barcode = barcode,
    category = categoryId?.let { CategoryUiState(id = it, name = categoryName) },
    brand = brandId?.let { BrandUiState(id = it, name = brandName) },
    priceTier = priceTierId?.let { PriceTierUiState(id = it, name = priceTierName) },
    mrpPerBase = if (mrpPerBase > 0.0) mrpPerBase.toString() else "",
    gstPercentage = gstPercentage,
    cessPercentage = if (cessPercentage > 0.0) cessPercentage.toString() else "",
    baseUom = baseUom,
    midUom = midUom,
    midConversion = if (midConversion > 0) midConversion.toString() else "",
    topUom = topUom,
    topConversion = if (topConversion > 0) topConversion.toString() else "",
    lowStockLimit = lowStockLimit.toString(),
    sellableExpiryBufferDays = sellableExpiryBufferDays.toString(),
    expiryAlertDays = expiryAlertDays.toString(),
    shouldShowDeactivate = id.isNotEmpty() && isActive
)

/**
 * Converts an [ItemUiState] form state into an [ItemEntity] for persistence.
 */
fun ItemUiState.toEntity(): ItemEntity = ItemEntity(
    id = id,
    name = name,
    hsnCode = hsnCode,
    barcode = barcode,
    categoryId = category?.id,
    brandId = brand?.id,
    priceTierId = priceTier?.id,
    mrpPerBase = mrpPerBase.toDoubleOrNull() ?: 0.0,
    gstPercentage = gstPercentage,
    cessPercentage = cessPercentage.toDoubleOrNull() ?: 0.0,
    baseUom = baseUom,
    midUom = midUom,
    midConversion = midConversion.toIntOrNull() ?: 0,
    topUom = topUom,
    topConversion = topConversion.toIntOrNull() ?: 0,
    lowStockLimit = lowStockLimit.toIntOrNull() ?: 0,
    sellableExpiryBufferDays = sellableExpiryBufferDays.toInt(),
    expiryAlertDays = expiryAlertDays.toInt()
)

/**
 * Converts a [CategoryEntity] into a [CategoryUiState] for dropdown display.
 */
fun CategoryEntity.toUiState(): CategoryUiState = CategoryUiState(id = id, name = name)

/**
 * Converts a [BrandEntity] into a [BrandUiState] for dropdown display.
 */
fun BrandEntity.toUiState(): BrandUiState = BrandUiState(id = id, name = name)

/**
 * Maps a [PriceTierEntity] to its UI state for Master List display.
 */
fun PriceTierEntity.toUiState(): PriceTierUiState = PriceTierUiState(
    id = id,
    name = name,
    marginValue = marginValue,
    retailSchemeValue = retailSchemeValue,
    wholesaleSchemeValue = wholesaleSchemeValue,
    retailSchemeMode = retailSchemeMode,
    wholesaleSchemeMode = wholesaleSchemeMode,
    marginMode = marginMode
)

/**
 * Maps a [BatchEntity] to its UI state for the batch ledger display.
 * Expiry formatted as MM/yy into [BatchUiState.expiryDisplay].
 */
fun BatchEntity.toBatchUiState(): BatchUiState = BatchUiState(
    id = id,
    batchNumber = batchNumber,
    expiryDisplay = epochMillisToMonthYear(expiryDate),
    openingStockBase = openingStockBase,
    currentStockBase = currentStockBase,
    purchasePricePerBase = purchasePricePerBase,
    mrpPerBase = mrpPerBase,
    isOpeningStock = isOpeningStock
)

// ─────────────────────────────────────────────
//  Utility
// ─────────────────────────────────────────────

private fun epochMillisToMonthYear(epochMillis: Long): String {
    // A non-positive value means no expiry is set, so it shows as blank instead of being formatted
    // as a month near the 1970 epoch. Negative values are treated the same as zero.
    if (epochMillis <= 0L) return ""
    // A new formatter is built on every call rather than shared, because SimpleDateFormat keeps
    // mutable state and one instance must not be used by several threads at once. The pattern
    // keeps only the month and a two-digit year, so a March expiry shows as "03/" followed by the
    // last two digits of the year. The day is dropped, so batches expiring in the same month look
    // identical in the ledger. The default locale can change the digits used.
    val sdf = SimpleDateFormat("MM/yy", Locale.getDefault())
    // Formatting uses the device's default time zone. A value stored as midnight UTC on the first
    // of a month can therefore show the previous month on devices west of UTC. Changing the
    // pattern here also changes the documented "MM/yy" display format of BatchUiState.expiryDisplay.
    return sdf.format(Date(epochMillis))
}
