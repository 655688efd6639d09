/*
 * Declares the closed set of edits and actions a single transaction row can emit, each case
 * carrying only the value it changes.
 */
package com.brarivex.app.ui.common

import com.brarivex.app.utils.UomOption

/**
 * Being sealed, a `when` over these events can be exhaustive without an else branch.
 */
sealed interface TransactionRowEvent {
    data class ItemQueryChanged(val query: String) : TransactionRowEvent
    data class ItemSelected(val item: TransactionItemOption) : TransactionRowEvent
    data class BatchQueryChanged(val query: String) : TransactionRowEvent
    data class BatchSelected(val batch: TransactionBatchOption) : TransactionRowEvent
    /**
     * Typed fields arrive as raw String text, so blank or non-numeric input can still be sent.
     */
    data class ExpiryChanged(val value: String) : TransactionRowEvent
    data class QtyChanged(val value: String) : TransactionRowEvent
    data class UomSelected(val uom: UomOption) : TransactionRowEvent
    data class RateChanged(val value: String) : TransactionRowEvent
    data class DiscountChanged(val value: String) : TransactionRowEvent
    data class DiscountModeChanged(val mode: DiscountMode) : TransactionRowEvent
    data class ConditionSelected(val value: String) : TransactionRowEvent
    data class ReasonSelected(val value: String) : TransactionRowEvent
    data class MrpChanged(val value: String) : TransactionRowEvent
    /**
     * These cases carry no payload; data objects compare equal by type.
     */
    data object FocusHandled : TransactionRowEvent
    data object AddLine : TransactionRowEvent
    data object FocusNextRow : TransactionRowEvent
    data object Delete : TransactionRowEvent
}
