package com.brarivex.app.repository

/** Header details and drops for a printed van load sheet. */
data class VanPrintData(
    val companyName: String,
    val companyAddress: String,
    val companyPhone: String,
    val loadNumber: String,
    val vehicleLabel: String,
    val driverName: String,
    val routeName: String?,
    val dispatchedAt: Long,
    val notes: String?,
    val drops: List<VanPrintDrop>,
)
