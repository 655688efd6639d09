/*
 * Drives a supplier payment register screen: it holds the filter state, loads payments for the
 * chosen date range and sends one-off messages about exports. Each user action passes through
 * onEvent, which rewrites the base state in _uiState. Every new base state reruns the repository
 * query for its date range. The rows it returns are merged back into the base state to form the
 * public state. Export reads the rows already in that public state, builds a table from them and
 * reports the result through the effect channel.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.SupplierPaymentRegisterRepository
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

/**
 * Needs a repository for the payment rows and an export service for the file output, both supplied
 * by the caller.
 */
class SupplierPaymentRegisterViewModel(
    private val repository: SupplierPaymentRegisterRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The range starts at the start of the month and ends at the end of the day. The typed text
     * fields start out showing the digit form of those same two values.
     */
    private val _uiState = MutableStateFlow(
        SupplierPaymentRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    /**
     * flatMapLatest cancels the previous repository flow on every base-state emission. Any change,
     * not only a change of dates, restarts the query with the current range.
     */
    private val allRowsFlow = _uiState
        .flatMapLatest { state ->
            repository.getPaymentsInRange(state.fromDate, state.toDate)
        }

    /**
     * The channel is buffered, so effects sent while no one is collecting wait there. With
     * receiveAsFlow, each effect reaches only one collector.
     */
    private val _effect = Channel<SupplierPaymentRegisterEffect>(Channel.BUFFERED)
    val effect = _effect.receiveAsFlow()

    /**
     * combine emits nothing until the repository has emitted once, so the base state is the
     * initial value until then. WhileSubscribed(5000) keeps the query alive for five seconds after
     * the last collector leaves.
     */
    val state: StateFlow<SupplierPaymentRegisterUiState> = combine(
        _uiState, allRowsFlow
    ) { base, allRows ->
        base.copy(
            allRows = allRows
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    // Changing the date range or filters drops the current entry selection.
    fun onEvent(action: SupplierPaymentRegisterAction) {
        when (action) {
            is SupplierPaymentRegisterAction.UpdateFromDateText -> {
                // Keeps at most eight digits, so "ab1234567890" becomes "12345678".
                val raw = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(raw, startOfDay = true)
                // When the digits do not yet form a valid date, the text still updates but the
                // last valid fromDate is kept. The query range stays valid while the user is
                // typing.
                _uiState.update { it.copy(fromDateText = raw, fromDate = epoch ?: it.fromDate, selectedId = null) }
            }
            is SupplierPaymentRegisterAction.UpdateToDateText -> {
                val raw = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(raw, startOfDay = false)
                _uiState.update { it.copy(toDateText = raw, toDate = epoch ?: it.toDate, selectedId = null) }
            }
            is SupplierPaymentRegisterAction.PickFromDate -> {
                // Uses the default time zone and moves the picked instant to local midnight, so
                // the whole first day falls inside the range.
                val start = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                _uiState.update { it.copy(fromDate = start, fromDateText = RegisterDateUtils.epochToRawDigits(start), selectedId = null) }
            }
            is SupplierPaymentRegisterAction.PickToDate -> {
                // Moves the pick to the last millisecond of that local day, so payments made late
                // on the end day are still included.
                val end = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }.timeInMillis
                _uiState.update { it.copy(toDate = end, toDateText = RegisterDateUtils.epochToRawDigits(end), selectedId = null) }
            }
            is SupplierPaymentRegisterAction.SelectEntry -> {
                _uiState.update { it.copy(selectedId = action.id) }
            }
            is SupplierPaymentRegisterAction.FilterByPaymentMode -> {
                _uiState.update { it.copy(selectedPaymentMode = action.mode, selectedId = null) }
            }
            is SupplierPaymentRegisterAction.UpdateSupplierSearch -> {
                // Changing only the search text leaves the current selection in place.
                _uiState.update { it.copy(supplierSearchQuery = action.query) }
            }
            is SupplierPaymentRegisterAction.ToggleSupplierFilter -> {
                _uiState.update { it.copy(selectedSuppliers = it.selectedSuppliers.toggle(action.supplierName), selectedId = null) }
            }
            is SupplierPaymentRegisterAction.ClearSupplierFilter -> {
                _uiState.update { it.copy(selectedSuppliers = emptySet(), selectedId = null) }
            }
            is SupplierPaymentRegisterAction.Export -> {
                viewModelScope.launch {
                    // Exports the rows already held in the public state, not a fresh query.
                    val currentRows = state.value.rows
                    if (currentRows.isEmpty()) {
                        _effect.send(SupplierPaymentRegisterEffect.ShowSnackbar("No supplier payments to export"))
                        return@launch
                    }
                    val headers = listOf("Date", "Voucher No.", "Supplier", "Amount", "Mode", "Reference No.", "Remarks")
                    // Each cell list follows the header order. A null reference or remark becomes
                    // an empty cell, so every row has seven cells. The amount uses the default
                    // locale, so 1234.5 becomes "1234.50" in a locale with a dot separator.
                    val rows = currentRows.map {
                        listOf(
                            RegisterDateUtils.formatDate(it.date),
                            it.voucherNo,
                            it.supplierName,
                            "%.2f".format(it.amount),
                            it.paymentMode.name,
                            it.referenceNo ?: "",
                            it.remarks ?: ""
                        )
                    }
                    val request = ExportRequest(
                        suggestedFileName = "Supplier_Payment_Register",
                        headers = headers,
                        rows = rows,
                        format = action.format
                    )
                    // Both outcomes end in a snackbar. A failure with no message falls back to the
                    // generic text.
                    exportService.export(request).fold(
                        onSuccess = { path ->
                            _effect.send(SupplierPaymentRegisterEffect.ShowSnackbar("Exported: $path"))
                        },
                        onFailure = { error ->
                            _effect.send(SupplierPaymentRegisterEffect.ShowSnackbar(error.message ?: "Export failed"))
                        }
                    )
                }
            }
        }
    }
}
