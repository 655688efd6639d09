package com.brarivex.app.ui.items

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PriceTierEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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

/**
 * Mirrors PriceTierEntity as a nullable foreign-key reference on [ItemUiState].
 * Stores actual pricing thresholds for Master List editing.
 */
data class PriceTierUiState(
    val id: String,
    val name: String,
    val marginValue: Double = 0.0,       // margin value from PriceTierEntity
    val retailSchemeValue: Double = 0.0,
    val wholesaleSchemeValue: Double = 0.0,
    val retailSchemeMode: String = "BASE_DEDUCTION",
    val wholesaleSchemeMode: String = "BASE_DEDUCTION",
    val marginMode: String = "SELLING_ADD"
)

/**
 * UI projection of [ItemEntity] for the Items screen entry form.
 * This is the editable form state — NOT the full domain Item model.
 */
data class ItemUiState(
    val id: String = "",
    val name: String = "",
    val hsnCode: String? = null,
    val barcode: String? = null,

    // Category — maps to ItemEntity.categoryId
    val category: CategoryUiState? = null,

    // Brand — maps to ItemEntity.brandId
    val brand: BrandUiState? = null,

    // Price Tier — optional FK to PriceTierEntity
    val priceTier: PriceTierUiState? = null,

    // Base unit price — maps to ItemEntity.mrpPerBase
    val mrpPerBase: String = "",  // String for TextField editing; parsed to Double on save

    // GST / Tax
    val gstPercentage: GstRate = GstRate.values().first(),
    val cessPercentage: String = "",

    // UOM
    val baseUom: Uom = Uom.values().first(),
    val midUom: Uom? = null,
    val midConversion: String = "",
    val topUom: Uom? = null,
    val topConversion: String = "",

    // Stock Thresholds (Warning levels)
    val lowStockLimit: String = "10",
    val sellableExpiryBufferDays: String = "180",
    val expiryAlertDays: String = "90",

    // UI State Flags
    val isShowingBatches: Boolean = false,
    val isEditing: Boolean = false,
)

/**
 * UI projection of [BatchEntity] for the batch ledger section on the Items screen.
 */
data class BatchUiState(
    val id: String,
    val batchNumber: String,
    val expiryDate: String,          // Display format "MM/yy"
    val openingStockBase: Int,
    val currentStockBase: Int,
    val purchasePricePerBase: Double,
    val mrpPerBase: Double,
    val isOpeningStock: Boolean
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
    isEditing = id.isNotEmpty()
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
 * Expiry formatted as MM/yy.
 */
fun BatchEntity.toBatchUiState(): BatchUiState = BatchUiState(
    id = id,
    batchNumber = batchNumber,
    expiryDate = epochMillisToMonthYear(expiryDate),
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
    // pattern here also changes the documented "MM/yy" display format of BatchUiState.expiryDate.
    return sdf.format(Date(epochMillis))
}
