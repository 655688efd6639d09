package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.IndianState

/** One place-of-supply bucket of inter-State supplies. */
data class Gstr3bPosRow(
    val state: IndianState?,
    val taxableValue: Double,
    val igst: Double,
)
