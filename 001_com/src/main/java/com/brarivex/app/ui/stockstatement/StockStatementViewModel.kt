/*
 * Drives a stock statement screen. One mutable state holds the date range, its typed text, the
 * search query and the sort settings, and any change to it re-runs the repository query for the
 * current range. The repository rows are filtered by item name and sorted, then published as the
 * read-only state. User actions reach onEvent, which either updates that state or starts an
 * export. An export works on the rows already filtered and sorted, and it reports its result as a
 * one-shot snackbar effect.
 */
package com.brarivex.app.ui.stockstatement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.StockStatementRepository
import com.brarivex.app.repository.StockStatementRow
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import java.util.Calendar
import kotlinx.coroutines.Job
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

class StockStatementViewModel(
    internal val repository: StockStatementRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The range starts at the start of the current month and ends at the end of today. Each text
     * field holds the raw digits of the same epoch as its date, so the field and the range agree
     * on first display.
     */
    private val _uiState = MutableStateFlow(
        StockStatementUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    // Reloads the statement whenever the date range (or any other state) changes
    private val statementFlow = _uiState.flatMapLatest { s ->
        repository.getStockStatement(s.fromDate, s.toDate)
    }

    /**
     * With a buffered channel, a send suspends only once the buffer is full. Because receiveAsFlow
     * is used, each effect goes to a single collector and is not replayed to later ones.
     */
    private val _effect = Channel<StockStatementEffect>(Channel.BUFFERED)
    val effect: Flow<StockStatementEffect> = _effect.receiveAsFlow()

    /**
     * A new value is emitted whenever either the base state or the repository rows change. Until
     * both have emitted, subscribers see the base state as it was at construction.
     */
    val state: StateFlow<StockStatementUiState> =
        combine(_uiState, statementFlow) { base, allRows ->
            val filteredByQuery = if (base.searchQuery.isBlank()) allRows else
                allRows.filter {
                    // The blank check uses the raw query, but matching uses the trimmed query. For
                    // example, " tea " matches "Green Tea", while "   " shows every row.
                    it.itemName.contains(base.searchQuery.trim(), ignoreCase = true)
                }
            base.copy(rows = applySort(filteredByQuery, base.sortField, base.sortDirection))
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    private fun applySort(
        rows: List<StockStatementRow>,
        field: StockStatementSortField,
        direction: SortDirection
    ): List<StockStatementRow> {
        // sortedWith is stable, so rows with equal keys keep the repository's order. For DESC, the
        // whole comparator is reversed.
        val comparator: Comparator<StockStatementRow> = when (field) {
            StockStatementSortField.NAME -> compareBy { it.itemName }
            StockStatementSortField.OPENING -> compareBy { it.openingStockBase }
            StockStatementSortField.INWARD -> compareBy { it.netInwardBase }
            StockStatementSortField.SALES -> compareBy { it.netSalesBase }
            StockStatementSortField.ADJUSTMENTS -> compareBy { it.adjustmentNetBase }
            StockStatementSortField.CLOSING -> compareBy { it.closingStockBase }
        }
        return if (direction == SortDirection.DESC) rows.sortedWith(comparator.reversed())
        else rows.sortedWith(comparator)
    }

    fun onEvent(action: StockStatementAction) {
        when (action) {
            is StockStatementAction.UpdateFromDateText -> {
                // Only up to 8 digits are kept. If the digits do not yet form a date, the epoch is
                // null, so the text updates while fromDate keeps its previous value; after typing
                // "0103", for example, the old range still applies.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = epoch ?: it.fromDate) }
            }
            is StockStatementAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDateText = digits, toDate = epoch ?: it.toDate) }
            }
            is StockStatementAction.PickFromDate -> {
                // The picked instant is moved to midnight in the device's default time zone, so
                // the whole starting day is included.
                val cal = Calendar.getInstance().apply { timeInMillis = action.epochMillis; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
                _uiState.update { it.copy(fromDate = cal.timeInMillis, fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)) }
            }
            is StockStatementAction.PickToDate -> {
                // The time is set to 23:59:59.999 so the range covers the entire picked day.
                val cal = Calendar.getInstance().apply { timeInMillis = action.epochMillis; set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999) }
                _uiState.update { it.copy(toDate = cal.timeInMillis, toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)) }
            }
            is StockStatementAction.UpdateSearch -> _uiState.update { it.copy(searchQuery = action.query) }
            is StockStatementAction.ToggleSort -> {
                // Tapping the active field flips its direction, and a new field always starts
                // ascending. For example, NAME ASC becomes NAME DESC when NAME is tapped again,
                // and becomes CLOSING ASC when CLOSING is tapped.
                _uiState.update { current ->
                    if (current.sortField == action.field) {
                        current.copy(sortDirection = if (current.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC)
                    } else {
                        current.copy(sortField = action.field, sortDirection = SortDirection.ASC)
                    }
                }
            }
            is StockStatementAction.Export -> triggerExport(action.format)
        }
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // This reads the last value state computed, so the export matches what the list shows.
            val rows = state.value.rows
            if (rows.isEmpty()) {
                emitEffect(StockStatementEffect.ShowSnackbar("No stock movement to export"))
                return@launch
            }

            // The column order must stay in step with the headers in the request below.
            val exportRows = rows.map { row ->
                listOf(
                    row.itemName,
                    row.openingStockBase.toString(),
                    row.netInwardBase.toString(),
                    row.netSalesBase.toString(),
                    row.adjustmentNetBase.toString(),
                    row.closingStockBase.toString(),
                    row.baseUom.displayName
                )
            }

            val request = ExportRequest(
                suggestedFileName = "Stock_Statement",
                headers = listOf("Item", "Opening", "Inward", "Sales", "Adjustments", "Closing", "UOM"),
                rows = exportRows,
                format = format
            )

            // On success, the message includes the result value. On failure, it uses the exception
            // message, or a fixed fallback when that message is null.
            val msg = exportService.export(request)
                .fold(onSuccess = { "Exported: $it" }, onFailure = { it.message ?: "Export failed" })

            emitEffect(StockStatementEffect.ShowSnackbar(msg))
        }
    }

    /**
     * Sending runs in its own coroutine, so a full buffer never suspends the caller.
     */
    private fun emitEffect(effect: StockStatementEffect): Job = viewModelScope.launch { _effect.send(effect) }
}
