/*
 * Per-employee row holding a shop count and an ordered count.
 */
package com.brarivex.app.database.dao

data class NewShopCount(
    val employeeId: String,
    val shopCount: Int,
    val orderedCount: Int,
)
