/*
 * Pairs a Uom with its integer conversionToBase factor; nothing here checks that factor.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.contracts.enums.Uom

data class UomOption(
    val uom: Uom,
    val conversionToBase: Int,
)
