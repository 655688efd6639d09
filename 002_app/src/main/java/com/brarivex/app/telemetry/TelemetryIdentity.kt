package com.brarivex.app.telemetry

/**
 * Who a beacon is from.
 */
data class TelemetryIdentity(
    val distributorId: String,
    val employeeId: String,
    val role: String,
    val machineCode: String,
)
