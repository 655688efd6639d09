/*
 * Immutable row for an over-limit party; overBy is stored as given, never recomputed here.
 */
package com.brarivex.app.ui.home

data class OverCreditLimitAlertRow(
    val partyId: String,
    val partyName: String,
    val pendingBalance: Double,
    val creditLimit: Double,
    val overBy: Double
)
