/*
 * Runs a handover screen in which a user picks an employee, reviews that employee's pending items,
 * and either confirms the whole list or reverses a single item. Summaries, the selection, the
 * selected employee's items, the confirm flag and the reversal dialog state are combined into one
 * UI state that the screen observes. Changing the selection switches which item stream feeds that
 * state. A reversal needs StartReverse to set a target first, and the later ConfirmReverse acts on
 * it. Snackbar messages go out through a one-shot effect stream rather than through the UI state.
 */
package com.brarivex.app.ui.handover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.PendingHandoverItem
import com.brarivex.app.repository.CollectionReversalRepository
import com.brarivex.app.repository.HandoverRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.sync.SyncTrigger
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HandoverViewModel(
    private val repository: HandoverRepository,
    private val reversalRepository: CollectionReversalRepository,
    private val sessionProvider: SessionProvider,
    private val syncTrigger: SyncTrigger,
) : ViewModel() {

    private val selectedEmployeeIdFlow = MutableStateFlow<String?>(null)
    private val isConfirmingFlow = MutableStateFlow(false)
    private val reverseStateFlow = MutableStateFlow(ReverseState())

    /**
     * Evaluated once at construction, so a later role change has no effect on this instance; only
     * the exact strings "ADMIN" and "OWNER" qualify.
     */
    private val canReverse: Boolean = sessionProvider.currentRole in setOf("ADMIN", "OWNER")

    /**
     * With a buffered channel, a send only suspends when the buffer is full, and receiveAsFlow
     * hands each effect to a single collector.
     */
    private val _effect = Channel<HandoverEffect>(Channel.BUFFERED)
    val effect: Flow<HandoverEffect> = _effect.receiveAsFlow()

    private val summariesFlow = repository.getEmployeePendingSummaries()

    /**
     * flatMapLatest cancels the previous employee's item stream whenever the selection changes; a
     * null selection yields an empty list.
     */
    private val pendingItemsFlow: Flow<List<PendingHandoverItem>> =
        selectedEmployeeIdFlow.flatMapLatest { id ->
            if (id == null) flowOf(emptyList())
            else repository.getPendingItems(id)
        }

    /**
     * combine emits only after all five sources have emitted; until then subscribers see the
     * default HandoverUiState(). Upstream stays active for 5 seconds after the last subscriber
     * leaves.
     */
    val state: StateFlow<HandoverUiState> = combine(
        summariesFlow,
        selectedEmployeeIdFlow,
        pendingItemsFlow,
        isConfirmingFlow,
        reverseStateFlow,
    ) { summaries, selectedEmployeeId, pendingItems, isConfirming, reverse ->
        HandoverUiState(
            summaries         = summaries,
            selectedEmployeeId = selectedEmployeeId,
            pendingItems      = pendingItems,
            isConfirming      = isConfirming,
            canReverse        = canReverse,
            reverseTarget     = reverse.target,
            reverseReason     = reverse.reason,
            isReversing       = reverse.isReversing,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = HandoverUiState(),
    )

    fun onEvent(action: HandoverAction) {
        when (action) {
            is HandoverAction.SelectEmployee -> {
                selectedEmployeeIdFlow.value = action.employeeId
                // pendingItemsFlow reacts automatically via flatMapLatest
            }

            is HandoverAction.ConfirmHandover -> {
                // Ids come from the last combined state, so confirm acts on exactly the items last
                // published; an empty list does nothing.
                val ids = state.value.pendingItems.map { it.id }
                if (ids.isEmpty()) return
                viewModelScope.launch {
                    isConfirmingFlow.value = true
                    try {
                        // The returned count is shown as is, e.g. 3 gives "3 collection(s) handed
                        // over successfully."
                        val count = repository.confirmHandover(ids)
                        syncTrigger.triggerImmediateUpload()
                        _effect.send(HandoverEffect.ShowSnackbar("$count collection(s) handed over successfully."))
                        // Deselect employee
                        selectedEmployeeIdFlow.value = null
                    } catch (e: Exception) {
                        _effect.send(HandoverEffect.ShowSnackbar("Handover failed: ${e.message}"))
                    } finally {
                        // Runs on both success and failure, so the progress flag never stays set.
                        isConfirmingFlow.value = false
                    }
                }
            }

            is HandoverAction.StartReverse -> {
                val target = state.value.pendingItems.find { it.id == action.id }
                if (target == null) {
                    // Stale tap — the row is no longer in the live list.
                    // Surface a clear message instead of silently opening a blank dialog.
                    emitEffect("That receipt is no longer pending — it was handed over or reversed elsewhere.")
                    return
                }
                // A fresh ReverseState drops any reason or progress left from an earlier dialog.
                reverseStateFlow.value = ReverseState(target = target)
            }

            is HandoverAction.UpdateReverseReason  -> reverseStateFlow.update { it.copy(reason = action.text.take(200)) }
            is HandoverAction.DismissReverse       -> reverseStateFlow.value = ReverseState()
            is HandoverAction.ConfirmReverse       -> confirmReverse()
        }
    }

    private fun confirmReverse() {
        val rev    = reverseStateFlow.value
        // With no target set (dialog not open), confirming is a no-op.
        val target = rev.target ?: return
        // The reason is stored as typed, up to 200 characters, and is trimmed only here, so
        // surrounding spaces never reach the repository.
        val reason = rev.reason.trim()

        // Set before launching so the UI shows progress immediately, not after the coroutine
        // starts.
        reverseStateFlow.update { it.copy(isReversing = true) }
        viewModelScope.launch {
            try {
                reversalRepository.reverse(target.id, reason)
                // On success the whole dialog state is reset, which closes the dialog.
                reverseStateFlow.value = ReverseState()
                _effect.send(HandoverEffect.ShowSnackbar("Collection reversed"))
            } catch (e: Exception) {
                // Reset so the user can re-pick their target rather than be
                // stuck on a spinner.
                reverseStateFlow.update { it.copy(isReversing = false) }
                _effect.send(HandoverEffect.ShowSnackbar("Reversal failed: ${e.message}"))
            }
        }
    }

    /**
     * Wraps the suspending send in a coroutine so that the non-suspending onEvent can emit
     * messages.
     */
    private fun emitEffect(message: String): Job =
        viewModelScope.launch {
            _effect.send(HandoverEffect.ShowSnackbar(message))
        }

    /**
     * Holds the dialog's fields together so a single assignment or update changes them at once.
     */
    private data class ReverseState(
        val target: PendingHandoverItem? = null,
        val reason: String         = "",
        val isReversing: Boolean   = false,
    )
}
