/*
 * Holds one order line with its item's name, quantity, fulfilled base quantity, rate and
 * unit-of-measure conversion values.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

/**
 * Without explicit values, the base unit is PCS, there is no mid unit and the mid conversion is 1.
 */
data class OrderItemWithName(
    val id: String,
    val orderId: String,
    val itemId: String,
    val itemName: String,
    val quantity: Int,
    val fulfilledBaseQty: Int,
    val rate: Double,
    val uom: Uom,
    val uomConversion: Int,
    val baseUom: Uom = Uom.PCS,
    val midUom: Uom? = null,
    val midConversion: Int = 1
)
