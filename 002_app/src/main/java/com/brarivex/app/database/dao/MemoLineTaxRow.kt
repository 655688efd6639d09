/*
 * Pairs a memo line and its item with GST rate and cess percentage.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.GstRate

data class MemoLineTaxRow(
    val lineId: String,
    val itemId: String,
    val gstPercentage: GstRate,
    val cessPercentage: Double,
)
