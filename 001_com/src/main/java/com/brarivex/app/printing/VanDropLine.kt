package com.brarivex.app.printing

/** One line carried on the vehicle for a given drop. */
data class VanDropLine(
    val itemName: String,
    val batchNumber: String,
    val quantityLabel: String,
)
