/*
 * View model for a stock adjustment register screen. It keeps the screen's filters (date range and
 * its typed text, reason, selected items, item search, selected entry) in one mutable state flow
 * and reloads adjustments from the repository whenever that flow changes. The loaded rows are
 * merged into the exposed state. onEvent is the only entry point for UI actions. Export reads the
 * current state's rows and reports its outcome as a snackbar effect sent through a channel.
 */
package com.brarivex.app.ui.stockadjustmentregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.AdjustmentWithDetails
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.AdjustmentRegisterRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.displayLabel
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdjustmentRegisterViewModel(
    private val repository: AdjustmentRegisterRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The default range runs from the start of the current month to the end of today. The text
     * fields hold raw digits made from the same epoch values, so the text and the dates agree at
     * startup.
     */
    private val _uiState = MutableStateFlow(
        AdjustmentRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    /**
     * flatMapLatest runs on every change to the whole state, not just the dates. Typing a search,
     * selecting an entry or toggling an item also cancels and restarts the repository query.
     */
    private val allRowsFlow: Flow<List<AdjustmentWithDetails>> = _uiState.flatMapLatest { s ->
        repository.getAdjustmentsInRange(s.fromDate, s.toDate)
    }

    /**
     * A buffered channel lets send return without waiting while the buffer has room. receiveAsFlow
     * hands each effect to only one collector, so a snackbar is not replayed to later collectors.
     */
    private val _effect = Channel<AdjustmentRegisterEffect>(Channel.BUFFERED)
    val effect: Flow<AdjustmentRegisterEffect> = _effect.receiveAsFlow()

    /**
     * WhileSubscribed(5_000) keeps the repository query alive for five seconds after the last
     * collector leaves. Until the first rows arrive, the value is the bare filter state with no
     * loaded rows merged in.
     */
    val state: StateFlow<AdjustmentRegisterUiState> = combine(
        _uiState,
        allRowsFlow
    ) { base, allRows ->
            base.copy(
                allRows = allRows
            )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    fun onEvent(action: AdjustmentRegisterAction) {
        when (action) {
            is AdjustmentRegisterAction.UpdateFromDateText -> {
                // Non-digits are dropped and at most eight digits are kept, so typing "12/03"
                // stores "1203". If the digits don't parse, fromDate keeps its old value while the
                // text still updates.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                // The selection is cleared because a new range may no longer contain the selected
                // entry. The other filter actions clear it for the same reason.
                _uiState.update { it.copy(fromDate = parsed ?: it.fromDate, fromDateText = digits, selectedId = null) }
            }
            is AdjustmentRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDate = parsed ?: it.toDate, toDateText = digits, selectedId = null) }
            }
            is AdjustmentRegisterAction.PickFromDate -> {
                // The picked instant is truncated to 00:00:00.000 in the device's default time
                // zone, so the whole first day is included.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }
                _uiState.update { it.copy(fromDate = cal.timeInMillis, fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis), selectedId = null) }
            }
            is AdjustmentRegisterAction.PickToDate -> {
                // The picked day is set to 23:59:59.999 so the range includes every adjustment on
                // the end day.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
                }
                _uiState.update { it.copy(toDate = cal.timeInMillis, toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis), selectedId = null) }
            }
            is AdjustmentRegisterAction.SelectEntry -> {
                _uiState.update { it.copy(selectedId = action.id) }
            }
            is AdjustmentRegisterAction.FilterByReason -> {
                _uiState.update { it.copy(selectedReason = action.reason, selectedId = null) }
            }
            is AdjustmentRegisterAction.UpdateItemSearch -> {
                // Unlike the other filter actions, changing the search text leaves selectedId
                // untouched.
                _uiState.update { it.copy(itemSearchQuery = action.query) }
            }
            is AdjustmentRegisterAction.ToggleItemFilter -> {
                _uiState.update { it.copy(selectedItems = it.selectedItems.toggle(action.itemName), selectedId = null) }
            }
            is AdjustmentRegisterAction.ClearItemFilter -> {
                _uiState.update { it.copy(selectedItems = emptySet(), selectedId = null) }
            }
            is AdjustmentRegisterAction.Export -> {
                viewModelScope.launch {
                    // Export uses the rows property of the combined state at the moment of the
                    // action. If that list is empty, only a snackbar is sent.
                    val rows = state.value.rows
                    if (rows.isEmpty()) {
                        _effect.send(AdjustmentRegisterEffect.ShowSnackbar("No stock adjustments to export"))
                        return@launch
                    }
                    // Each row becomes eight strings in the same order as the headers below. Null
                    // notes export as an empty string.
                    val exportRows = rows.map { row ->
                        listOf(
                            RegisterDateUtils.formatDate(row.timestamp),
                            row.adjustmentNumber,
                            row.itemName,
                            row.batchNumber,
                            row.deltaBase.toString(),
                            row.reason.displayLabel(),
                            row.employeeName,
                            row.notes ?: ""
                        )
                    }
                    val request = ExportRequest(
                        suggestedFileName = "Stock_Adjustment_Register",
                        headers = listOf("Date", "Adjustment No.", "Item", "Batch", "Qty Change", "Reason", "Recorded By", "Notes"),
                        rows = exportRows,
                        format = action.format
                    )
                    val result = exportService.export(request)
                    // On success the message shows the returned path. On failure it shows the
                    // exception message, or "Export failed" when that message is null.
                    val message = result.fold(
                        onSuccess = { path -> "Exported: $path" },
                        onFailure = { e -> e.message ?: "Export failed" }
                    )
                    _effect.send(AdjustmentRegisterEffect.ShowSnackbar(message))
                }
            }
        }
    }
}
