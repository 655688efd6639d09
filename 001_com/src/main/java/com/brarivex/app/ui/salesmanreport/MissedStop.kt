/*
 * Data holder tying a party id and name to a route name.
 */
package com.brarivex.app.ui.salesmanreport

data class MissedStop(
    val partyId: String,
    val partyName: String,
    val routeName: String
)
