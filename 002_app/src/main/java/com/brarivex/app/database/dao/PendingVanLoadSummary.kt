/*
 * Value type summarising a van load by its number, vehicle, driver, status and loading time.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.VanLoadStatus

data class PendingVanLoadSummary(
    val id: String,
    val loadNumber: String,
    val vehicleLabel: String,
    val driverName: String,
    val status: VanLoadStatus,
    val loadedAt: Long
)
