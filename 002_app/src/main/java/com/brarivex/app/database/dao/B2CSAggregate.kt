package com.brarivex.app.database.dao

/**
 * Net taxable value and taxes for one tax rate in the B2CS summary.
 */
data class B2CSAggregate(
    val taxPercent: Double,
    val netTaxable: Double,
    val netCgst: Double,
    val netSgst: Double,
    val netIgst: Double,
)
