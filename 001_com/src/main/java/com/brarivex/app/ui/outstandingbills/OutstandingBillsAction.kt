/*
 * Lists the actions for the outstanding bills screen: search and sort changes, and a settle flow
 * that starts from a row, edits amount, reason and note, then confirms or cancels.
 */
package com.brarivex.app.ui.outstandingbills

import com.brarivex.app.contracts.enums.WriteOffReason

sealed interface OutstandingBillsAction {
    data class UpdateSearch(val query: String) : OutstandingBillsAction
    data class SelectSort(val sort: OutstandingSort) : OutstandingBillsAction

    data class StartSettle(val row: OutstandingBillRow) : OutstandingBillsAction
    /**
     * The amount is carried as the raw entered text, not as a number.
     */
    data class UpdateSettleAmount(val value: String) : OutstandingBillsAction
    data class UpdateSettleReason(val reason: WriteOffReason) : OutstandingBillsAction
    data class UpdateSettleNote(val value: String) : OutstandingBillsAction
    data object ConfirmSettle : OutstandingBillsAction
    data object CancelSettle : OutstandingBillsAction
}
