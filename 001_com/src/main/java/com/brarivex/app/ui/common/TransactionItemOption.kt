/*
 * Data for one item offered in a transaction: base unit, GST and cess percentages, and unit
 * options.
 */
package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.utils.UomOption

/**
 * If omitted, the item gets no unit options and a zero cess percentage.
 */
data class TransactionItemOption(
    val id: String,
    val name: String,
    val baseUom: Uom,
    val gstPercentage: Double,
    val availableUoms: List<UomOption> = emptyList(),
    val cessPercentage: Double = 0.0
)
