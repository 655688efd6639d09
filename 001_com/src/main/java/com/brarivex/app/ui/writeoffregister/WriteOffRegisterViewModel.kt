/*
 * Holds the state of the write-off register screen and turns user actions into state changes and
 * export results. Each action updates the private base state, and that state feeds a repository
 * query whose rows are merged back in to form the public state. Export reads the public state's
 * rows, builds a table of strings and reports the outcome once through a buffered channel.
 */
package com.brarivex.app.ui.writeoffregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.WriteOffRegisterRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WriteOffRegisterViewModel(
    private val repository: WriteOffRegisterRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The initial range runs from the start of the current month to the end of today, and each
     * text field starts as the digit-string form of its epoch value.
     */
    private val _uiState = MutableStateFlow(
        WriteOffRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    // Re-queries the repository whenever the date range changes.
    private val allRowsFlow = _uiState.flatMapLatest { s ->
        repository.getWriteOffsInRange(s.fromDate, s.toDate)
    }

    /**
     * The stream stays active for 5 seconds after the last collector leaves, so a brief gap such
     * as a screen rotation does not restart the query. The starting value is the base state, so
     * allRows stays as initialized until the repository emits.
     */
    val state: StateFlow<WriteOffRegisterUiState> = combine(
        _uiState, allRowsFlow
    ) { base, allRows ->
        base.copy(allRows = allRows)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    // --- one-shot effect to surface export results ---
    private val _effect = Channel<WriteOffRegisterEffect>(Channel.BUFFERED)
    /**
     * Each effect goes to a single collector only once. The buffered channel lets send return
     * without waiting until the buffer fills.
     */
    val effect = _effect.receiveAsFlow()

    fun onEvent(action: WriteOffRegisterAction) {
        when (action) {
            is WriteOffRegisterAction.UpdateFromDateText -> {
                // Only digits are kept, up to eight. For example, "12/03/2024" becomes "12032024".
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                // If parsing returns null, the previous fromDate stays while the text shows the
                // partial input, so typing does not change the query until a parse succeeds. The
                // selection is cleared because the selected entry may fall outside the new range.
                _uiState.update { it.copy(fromDate = parsed ?: it.fromDate, fromDateText = digits, selectedId = null) }
            }

            is WriteOffRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                // The end date is parsed with startOfDay = false, and a failed parse likewise
                // keeps the old toDate.
                _uiState.update { it.copy(toDate = parsed ?: it.toDate, toDateText = digits, selectedId = null) }
            }

            is WriteOffRegisterAction.PickFromDate -> {
                // The picked instant is moved to 00:00:00.000 in the device's default time zone,
                // so the whole first day is included.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }
                _uiState.update { it.copy(fromDate = cal.timeInMillis, fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis), selectedId = null) }
            }

            is WriteOffRegisterAction.PickToDate -> {
                // The picked instant is moved to 23:59:59.999, so entries later on the end day
                // still fall within the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
                }
                _uiState.update { it.copy(toDate = cal.timeInMillis, toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis), selectedId = null) }
            }

            is WriteOffRegisterAction.SelectEntry ->
                _uiState.update { it.copy(selectedId = action.id) }

            is WriteOffRegisterAction.FilterByReason ->
                _uiState.update { it.copy(selectedReason = action.reason, selectedId = null) }

            is WriteOffRegisterAction.UpdateCustomerSearch ->
                _uiState.update { it.copy(customerSearchQuery = action.query) }

            is WriteOffRegisterAction.ToggleCustomerFilter ->
                _uiState.update { it.copy(selectedCustomers = it.selectedCustomers.toggle(action.name), selectedId = null) }

            is WriteOffRegisterAction.ClearCustomerFilter ->
                _uiState.update { it.copy(selectedCustomers = emptySet(), selectedId = null) }

            is WriteOffRegisterAction.Export -> exportRows(action)
        }
    }

    // Exports the rows currently held in state and reports the outcome as a snackbar.
    private fun exportRows(action: WriteOffRegisterAction.Export) {
        viewModelScope.launch {
            // The rows are read once when the coroutine runs, so later state changes do not affect
            // this export.
            val rows = state.value.rows
            if (rows.isEmpty()) {
                // With nothing to export, only a snackbar is sent and the export service is never
                // called.
                _effect.send(WriteOffRegisterEffect.ShowSnackbar("No write-offs to export"))
                return@launch
            }
            // Each row becomes eight strings in the same order as the header. Amounts use two
            // decimals in the default locale, so 1234.5 becomes "1234.50". A null reason or note
            // becomes an empty string.
            val exportRows = rows.map { w ->
                listOf(
                    RegisterDateUtils.formatDate(w.timestamp),
                    w.partyName,
                    w.invoiceNumber,
                    "%.2f".format(w.invoiceTotal),
                    "%.2f".format(w.amount),
                    w.writeOffReason?.displayName ?: "",
                    w.employeeName,
                    w.notes ?: ""
                )
            }
            val header = listOf("Date", "Customer", "Bill No.", "Bill Amount", "Written Off", "Reason", "Recorded By", "Note")
            val request = ExportRequest("Write_Off_Register", header, exportRows, action.format)
            // On success, the message includes whatever value the export returns. On failure, it
            // uses the exception's message, or "Export failed" when that message is null.
            val message = exportService.export(request).fold(
                onSuccess = { "Exported: $it" },
                onFailure = { it.message ?: "Export failed" }
            )
            _effect.send(WriteOffRegisterEffect.ShowSnackbar(message))
        }
    }
}
