package com.brarivex.app.ui.home

/**
 * A customer who has been silent for [daysSilent] days against a limit of
 * [limitDays]. Shown in the Gone Quiet tab on the Customers Alert card.
 */
data class GoneQuietAlertRow(
    val partyId: String,
    val partyName: String,
    val routeName: String?,
    val repName: String?,
    val daysSilent: Int,
    val limitDays: Int
)
