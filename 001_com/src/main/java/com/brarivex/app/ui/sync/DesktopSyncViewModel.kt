/*
 * Merges the sync state holder, last sync time and pending counts into one DesktopSyncUiState for
 * the UI, and passes manual sync and invoice re-issue requests on to their collaborators. Re-issue
 * results become text sent through a buffered channel as one-off messages.
 */
package com.brarivex.app.ui.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.DesktopSyncPendingCountsRepository
import com.brarivex.app.repository.InvoiceReissueRepository
import com.brarivex.app.repository.ReissueResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DesktopSyncViewModel(
    private val syncTrigger: DesktopManualSyncTrigger,
    stateHolder: DesktopSyncStateHolder,
    pendingCountsRepository: DesktopSyncPendingCountsRepository,
    private val reissueRepository: InvoiceReissueRepository,
) : ViewModel() {

    /**
     * Until all three sources have emitted, collectors see the default state; upstream keeps
     * running for five seconds after the last collector leaves.
     */
    val uiState: StateFlow<DesktopSyncUiState> = combine(
        stateHolder.state,
        stateHolder.lastSyncAt,
        pendingCountsRepository.pendingData,
    ) { state, lastSyncAt, pendingData ->
        DesktopSyncUiState(
            syncState = state,
            lastSyncAt = lastSyncAt,
            pendingData = pendingData,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = DesktopSyncUiState(),
    )

    /** One-off confirmations for actions that return a result (currently re-issue). */
    private val _messages = Channel<String>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each message to only one collector, and messages wait in the buffer
     * until something collects.
     */
    val messages: Flow<String> = _messages.receiveAsFlow()

    fun syncNow() {
        syncTrigger.trigger()
    }

    fun reissue(invoiceId: String) {
        viewModelScope.launch {
            val message = when (val result = reissueRepository.reissue(invoiceId)) {
                is ReissueResult.Reissued ->
                    "Reissued as ${result.newNumber} (was ${result.oldNumber}). Reprint it — the customer's copy still shows the old number."
                is ReissueResult.Refused -> result.message
            }
            // Sending suspends only when the buffer is full.
            _messages.send(message)
        }
    }
}
