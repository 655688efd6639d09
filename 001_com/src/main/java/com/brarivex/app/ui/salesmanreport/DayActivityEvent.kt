/*
 * Models a day's activity entries as a visit, a placed order or a collection, each with a
 * timestamp and party name.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.PaymentMode

/**
 * Sealed, so a `when` expression over an event must cover Visit, OrderPlaced and CollectionMade.
 * Adding a subtype breaks such expressions until they handle it.
 */
sealed interface DayActivityEvent {
    val timestamp: Long
    val partyName: String

    data class Visit(
        override val timestamp: Long,
        override val partyName: String
    ) : DayActivityEvent

    data class OrderPlaced(
        override val timestamp: Long,
        override val partyName: String,
        val itemCount: Int,
        val totalAmount: Double,
        val status: OrderStatus
    ) : DayActivityEvent

    data class CollectionMade(
        override val timestamp: Long,
        override val partyName: String,
        val amount: Double,
        val paymentMode: PaymentMode,
        val isReversal: Boolean
    ) : DayActivityEvent
}
