/*
 * Turns the repository's stream of customer profiles into a flat list of outstanding bill rows,
 * and drives a write-off (settle) dialog over them. The init collector rebuilds the rows on every
 * emission, while onEvent applies search, sort and dialog edits to a single StateFlow of UI state.
 * ConfirmSettle works from one snapshot of that state, blocks repeats through isSettling, and
 * calls writeOffBill. Snackbar messages travel separately through a buffered channel exposed as
 * effects.
 */
package com.brarivex.app.ui.outstandingbills

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.common.acceptedAmountEdit
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OutstandingBillsViewModel(
    private val repository: PaymentAllocationRepository,
    private val sessionProvider: SessionProvider,
) : ViewModel() {

    private val _state = MutableStateFlow(OutstandingBillsUiState())
    val state: StateFlow<OutstandingBillsUiState> = _state.asStateFlow()

    /**
     * Buffered, so messages sent while no screen is collecting wait in the channel; receiveAsFlow
     * hands each message to only one collector.
     */
    private val _effects = Channel<OutstandingBillsEffect>(Channel.BUFFERED)
    val effects: Flow<OutstandingBillsEffect> = _effects.receiveAsFlow()

    init {
        viewModelScope.launch {
            repository.observeOutstandingByCustomer().collect { profiles ->
                val now = System.currentTimeMillis()
                // ageDays uses integer division, so a bill dated 2.5 days ago gives 216,000,000 /
                // 86,400,000 = 2.
                val rows = profiles.flatMap { profile ->
                    profile.openBills
                        // Opening-balance bills are left out of the list.
                        .filterNot { it.isOpeningBalance }
                        .map { bill ->
                            OutstandingBillRow(
                                partyId = profile.partyId,
                                partyName = profile.partyName,
                                bill = bill,
                                ageDays = (now - bill.date) / MILLIS_PER_DAY,
                            )
                        }
                }
                // Each emission replaces the whole list, and loading ends with the first emission.
                _state.update { it.copy(rows = rows, isLoading = false) }
            }
        }
    }

    fun onEvent(action: OutstandingBillsAction) {
        when (action) {
            is OutstandingBillsAction.UpdateSearch ->
                _state.update { it.copy(searchQuery = action.query) }
            is OutstandingBillsAction.SelectSort ->
                _state.update { it.copy(sort = action.sort) }

            is OutstandingBillsAction.StartSettle -> _state.update {
                // Prefills the full outstanding amount with Locale.ROOT, so the decimal point is
                // always '.' (1234.5 becomes "1234.50"), and clears the reason and note from any
                // earlier dialog.
                it.copy(
                    settleTarget = action.row,
                    settleAmount = "%.2f".format(Locale.ROOT, action.row.outstanding),
                    settleReason = null,
                    settleNote = "",
                )
            }
            is OutstandingBillsAction.UpdateSettleAmount ->
                _state.update {
                    // acceptedAmountEdit receives both the current and the proposed text, and
                    // whatever it returns becomes the amount.
                    it.copy(settleAmount = acceptedAmountEdit(it.settleAmount, action.value))
                }
            is OutstandingBillsAction.UpdateSettleReason ->
                _state.update { it.copy(settleReason = action.reason) }
            // Longer notes are truncated, not rejected.
            is OutstandingBillsAction.UpdateSettleNote ->
                _state.update {
                    it.copy(settleNote = action.value.take(MAX_NOTE_LENGTH))
                }
            OutstandingBillsAction.CancelSettle ->
                _state.update {
                    it.copy(settleTarget = null, settleAmount = "", settleReason = null, settleNote = "")
                }
            OutstandingBillsAction.ConfirmSettle -> confirmSettle()
        }
    }

    private fun confirmSettle() {
        // Everything sent to the repository comes from this one snapshot, so edits made after
        // confirming do not change the write-off.
        val snapshot = state.value
        // Stops a second write-off while one is still running, such as on a double tap.
        if (snapshot.isSettling) return
        val row = snapshot.settleTarget ?: return
        // A non-null settleError is shown as a snackbar, and nothing is written.
        snapshot.settleError?.let { error ->
            emitEffect(OutstandingBillsEffect.ShowSnackbar(error))
            return
        }

        // Set before launching, so a ConfirmSettle arriving in the meantime hits the guard above.
        _state.update { it.copy(isSettling = true) }
        viewModelScope.launch {
            try {
                // A null reason makes requireNotNull throw, which the catch turns into a "Could
                // not settle" snackbar; a blank note is sent as null.
                repository.writeOffBill(
                    partyId = row.partyId,
                    invoiceId = row.bill.invoiceId,
                    amount = snapshot.settleAmountValue,
                    employeeId = sessionProvider.currentEmployeeId,
                    reason = requireNotNull(snapshot.settleReason),
                    note = snapshot.settleNote.trim().takeIf { it.isNotBlank() },
                )
                _state.update {
                    it.copy(
                        settleTarget = null,
                        settleAmount = "",
                        settleReason = null,
                        settleNote = "",
                        isSettling = false,
                    )
                }
                // Unlike the prefill, this amount is formatted with the device's default locale.
                emitEffect(
                    OutstandingBillsEffect.ShowSnackbar(
                        "Wrote off ₹${"%.2f".format(snapshot.settleAmountValue)} on " +
                            "${row.bill.invoiceNumber} — ${row.partyName}",
                    ),
                )
            } catch (e: Exception) {
                // The dialog fields stay in place, so the user can retry with the same values.
                _state.update { it.copy(isSettling = false) }
                emitEffect(OutstandingBillsEffect.ShowSnackbar("Could not settle: ${e.message}"))
            }
        }
    }

    /**
     * Sending inside a new coroutine lets callers emit without suspending.
     */
    private fun emitEffect(effect: OutstandingBillsEffect): Job =
        viewModelScope.launch { _effects.send(effect) }

    private companion object {
        const val MILLIS_PER_DAY = 86_400_000L
        const val MAX_NOTE_LENGTH = 200
    }
}
