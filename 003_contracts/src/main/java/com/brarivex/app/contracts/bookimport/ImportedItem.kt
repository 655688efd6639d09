package com.brarivex.app.contracts.bookimport

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.Uom

/** One row of the "Items" sheet. */
data class ImportedItem(
    /** Spreadsheet row number of this item. */
    val rowNumber: Int,
    val name: String,
    val hsnCode: String,
    val gstRate: GstRate,
    val cessPercentage: Double,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int,
    val topUom: Uom?,
    val topConversion: Int,
    val mrpPerBase: Double,
    val priceTierName: String?,
    val categoryName: String?,
    val brandName: String?,
    val barcode: String,
    val lowStockLimit: Int,
)
