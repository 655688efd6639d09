/*
 * Holds the expense register screen's filter state and turns user actions into updated state,
 * reloaded rows and one-off effects. Every change to the private state flow restarts the
 * repository query for the current date range. The public state joins that filter state with the
 * loaded rows. Date input arrives either as typed digits or as a picked epoch, and both paths keep
 * the epoch fields and the digit text in step. Export reads the state as it stands, formats each
 * row as text and reports the outcome through the effect channel as a snackbar message.
 */
package com.brarivex.app.ui.expenseregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.ExpenseWithDetails
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.ExpenseRegisterRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ExpenseRegisterViewModel(
    internal val repository: ExpenseRegisterRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The default range runs from the start of the current month to the end of today, and the text
     * fields are built from those same epochs so they match on first display.
     */
    private val _uiState = MutableStateFlow(
        ExpenseRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    // Loads the rows for the current date range on every state change; transformLatest
    // cancels the previous collection when a new state arrives.
    private val allRowsFlow: Flow<List<ExpenseWithDetails>> =
        _uiState.transformLatest {
            emitAll(repository.getExpensesInRange(it.fromDate, it.toDate))
        }

    /**
     * With a buffered capacity, send suspends only once the buffer is full, and receiveAsFlow
     * hands each effect to a single collector rather than replaying it.
     */
    private val _effect = Channel<ExpenseRegisterEffect>(capacity = Channel.BUFFERED)
    val effect: Flow<ExpenseRegisterEffect> = _effect.receiveAsFlow()

    // Current filter state together with the rows loaded for its date range.
    val state: StateFlow<ExpenseRegisterUiState> =
        combine(_uiState, allRowsFlow) { base, allRows ->
            base.copy(allRows = allRows)
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    fun onEvent(action: ExpenseRegisterAction) {
        when (action) {
            is ExpenseRegisterAction.UpdateFromDateText -> {
                // Non-digits are stripped and input is capped at eight digits, so "01-02-2024x"
                // becomes "01022024"; the text is stored even when it does not parse, while a null
                // parse result keeps the previous epoch, so the query range stays the same during
                // partial typing.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = parsed ?: it.fromDate) }
            }
            is ExpenseRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDateText = digits, toDate = parsed ?: it.toDate) }
            }
            is ExpenseRegisterAction.PickFromDate -> {
                // A picked start date is moved back to 00:00:00.000 in the device time zone, which
                // gives the same start-of-day bound as typed input.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val epoch = cal.timeInMillis
                _uiState.update { it.copy(fromDate = epoch, fromDateText = RegisterDateUtils.epochToRawDigits(epoch)) }
            }
            is ExpenseRegisterAction.PickToDate -> {
                // A picked end date is moved to 23:59:59.999, so expenses recorded at any time on
                // that day fall inside the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                val epoch = cal.timeInMillis
                _uiState.update { it.copy(toDate = epoch, toDateText = RegisterDateUtils.epochToRawDigits(epoch)) }
            }
            is ExpenseRegisterAction.FilterByCategory ->
                _uiState.update { it.copy(selectedCategory = action.category) }
            is ExpenseRegisterAction.FilterByPaymentMode ->
                _uiState.update { it.copy(selectedPaymentMode = action.mode) }
            is ExpenseRegisterAction.UpdateRouteSearch ->
                _uiState.update { it.copy(routeSearchQuery = action.query) }
            is ExpenseRegisterAction.ToggleRouteFilter ->
                _uiState.update { it.copy(selectedRoutes = it.selectedRoutes.toggle(action.name)) }
            is ExpenseRegisterAction.ClearRouteFilter ->
                _uiState.update { it.copy(selectedRoutes = emptySet()) }
            is ExpenseRegisterAction.Export -> exportRows(action)
        }
    }

    private fun exportRows(action: ExpenseRegisterAction.Export) {
        viewModelScope.launch {
            // Exports the rows already held in the combined state at this moment rather than
            // running a new query.
            val current = state.value
            if (current.rows.isEmpty()) {
                _effect.send(ExpenseRegisterEffect.ShowSnackbar("No expenses to export"))
                return@launch
            }
            // Each row becomes nine strings in the same order as the headers below; null payee or
            // note become empty strings, and the amount is formatted to two decimals with the
            // default locale, so 12.5 becomes "12.50".
            val rows = current.rows.map { r ->
                listOf(
                    RegisterDateUtils.formatDate(r.timestamp),
                    r.expenseNumber,
                    r.category.displayName,
                    "%.2f".format(r.amount),
                    r.paymentMode.displayName,
                    r.paidTo ?: "",
                    routeLabelOf(r),
                    r.employeeName,
                    r.notes ?: ""
                )
            }
            val request = ExportRequest(
                suggestedFileName = "Expense_Register",
                headers = listOf(
                    "Date", "Voucher No.", "Category", "Amount", "Mode",
                    "Paid To", "Route", "Recorded By", "Note"
                ),
                rows = rows,
                format = action.format
            )
            // The export result is a Result: success carries the output path shown in the message,
            // and a failure with no message falls back to a generic text.
            val result = exportService.export(request)
            val msg = result.fold(
                onSuccess = { path -> "Exported: $path" },
                onFailure = { e -> e.message ?: "Export failed" }
            )
            _effect.send(ExpenseRegisterEffect.ShowSnackbar(msg))
        }
    }
}
