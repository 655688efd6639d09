package com.brarivex.app.ui.salesregister

/** One invoice line as shown in the sales register. */
data class DisplayLineItem(
    val itemName: String,
    val hsnCode: String = "",
    val batchNumber: String,
    val quantity: Int,
    val rate: Double,
    val discountPercent: Double,
    val discountAmount: Double,
    val taxableAmount: Double,
    val taxPercent: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val taxAmount: Double,
    val lineTotal: Double,
    val mrp: Double = 0.0,
    val uom: String = "Pcs",
    val deliveredLabel: String? = null,
    val isShortDelivered: Boolean = false,
)
