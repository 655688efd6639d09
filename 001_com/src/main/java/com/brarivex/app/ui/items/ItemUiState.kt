/*
 * Holds one item's form values, keeping numeric fields such as MRP, cess, conversions and limits
 * as strings, so an empty form can start from defaults.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.Uom

data class ItemUiState(
    val id: String = "",
    val name: String = "",
    val hsnCode: String = "",
    val barcode: String = "",
    val category: CategoryUiState? = null,
    val brand: BrandUiState? = null,
    val priceTier: PriceTierUiState? = null,
    val mrpPerBase: String = "",
    val gstPercentage: GstRate = GstRate.GST_0,
    val cessPercentage: String = "",
    val baseUom: Uom = Uom.PCS,
    val midUom: Uom? = null,
    val midConversion: String = "",
    val topUom: Uom? = null,
    val topConversion: String = "",
    val lowStockLimit: String = "0",
    val sellableExpiryBufferDays: String = DEFAULT_EXPIRY_BUFFER_DAYS,
    val expiryAlertDays: String = DEFAULT_EXPIRY_ALERT_DAYS,
    val isSelected: Boolean = false,
    val shouldShowDeactivate: Boolean = false
) {
    /**
     * Whitespace-only ids also count as new, so "  " gives true; any other id marks an existing
     * item.
     */
    val isNewEntry: Boolean get() = id.isBlank()

    /**
     * The defaults come from numbers: a buffer of "0" days and an alert of "30" days.
     */
    companion object {
        val DEFAULT_EXPIRY_BUFFER_DAYS: String = 0.toString()
        val DEFAULT_EXPIRY_ALERT_DAYS: String = 30.toString()
    }
}
