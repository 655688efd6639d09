/*
 * Keeps the editable screen state in a private flow and, through flatMapLatest, switches to a
 * fresh repository observation with each emission's date range. The exposed state merges the
 * latest rows into that private state and prunes ticked ids to those still convertible. onEvent
 * either edits the private state directly or starts a coroutine for conversion, returns or export.
 * Repeatable outcomes go out once through a buffered channel as snackbars, while refusals are
 * written to the state's message field for the screen to show until dismissed.
 */
package com.brarivex.app.ui.salesmemoregister

import com.brarivex.app.memo.MemoState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.SalesMemoListing
import com.brarivex.app.repository.SalesMemoRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.acceptedQtyEdit
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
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

/** Short label for a memo state chip. */
val MemoState.label: String
    get() = when (this) {
        // The when has no else branch, so it must name every MemoState value to compile.
        MemoState.OPEN -> "Open"
        MemoState.PART_RETURNED -> "Part returned"
        MemoState.RETURNED -> "Returned"
        MemoState.CONVERTED -> "Converted"
    }

/**
 * The sales memo register.
 *
 * Lists the memos in the chosen date range and lets the operator:
 *
 *  - select still-open memos → **Convert** → one tax invoice;
 *  - open a memo → **Return** the goods still returnable on it;
 *  - export the listed rows.
 *
 * Selection only ever persists over ids whose list row marks them [canConvert]; a row that can no longer be
 * converted silently leaves the set.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SalesMemoRegisterViewModel(
    private val repository: SalesMemoRepository,
    private val exportService: ExportService,
) : ViewModel() {

    /**
     * Starts at the start of this month through the end of today, with the text fields holding the
     * same raw-digit form that typed edits store; allRows stays empty here and is filled only in
     * the exposed state.
     */
    private val _uiState = MutableStateFlow(
        SalesMemoRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    /**
     * Sends never wait until the buffer fills, and receiveAsFlow hands each effect to one
     * collector only, so a snackbar is not replayed to a second screen.
     */
    private val _effect = Channel<SalesMemoRegisterEffect>(Channel.BUFFERED)
    val effect: Flow<SalesMemoRegisterEffect> = _effect.receiveAsFlow()

    /**
     * flatMapLatest cancels the previous observeMemos collection before starting the next, so rows
     * from an old date range stop arriving once the range changes.
     */
    private val allMemosFlow: Flow<List<SalesMemoListing>> =
        _uiState.flatMapLatest { state -> repository.observeMemos(state.fromDate, state.toDate) }

    /**
     * The initial value is the private state with no rows; WhileSubscribed keeps the upstream
     * running for 5 s after the last collector leaves.
     */
    val state: StateFlow<SalesMemoRegisterUiState> =
        combine(_uiState, allMemosFlow) { state, rows ->
            // Prune to ids that can still be converted: a newly decorated row silently leaves the set.
            val convertible = rows.filter { it.canConvert }.map { it.id }.toSet()
            // Pruning happens only in this exposed copy: with A and B ticked and B no longer
            // convertible, the screen sees only A while the private state still holds both ids.
            state.copy(
                allRows = rows,
                selectedIds = state.selectedIds intersect convertible
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    /**
     * Sending inside a new coroutine lets the caller continue even if the send has to suspend.
     */
    private fun launchEffect(effect: SalesMemoRegisterEffect) = viewModelScope.launch { _effect.send(effect) }

    fun onEvent(action: SalesMemoRegisterAction) {
        when (action) {
            is SalesMemoRegisterAction.UpdateFromDateText -> {
                // Keeps at most eight digits, so input like "ab12-34" is stored as "1234".
                val raw = action.text.filter { it.isDigit() }.take(8)
                // When this gives null, the elvis below keeps the previous fromDate, so incomplete
                // typing does not reset the range.
                val epoch = RegisterDateUtils.rawDigitsToEpoch(raw, startOfDay = true)
                _uiState.update { it.copy(fromDateText = raw, fromDate = epoch ?: it.fromDate) }
            }

            is SalesMemoRegisterAction.UpdateToDateText -> {
                val raw = action.text.filter { it.isDigit() }.take(8)
                // Parsed as the end of the day, so the typed day is included in the listing.
                val epoch = RegisterDateUtils.rawDigitsToEpoch(raw, startOfDay = false)
                _uiState.update { it.copy(toDateText = raw, toDate = epoch ?: it.toDate) }
            }

            is SalesMemoRegisterAction.PickFromDate -> {
                // Truncates the picked instant to midnight in the device's default time zone, so
                // the whole day is inside the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val ts = cal.timeInMillis
                _uiState.update { it.copy(fromDate = ts, fromDateText = RegisterDateUtils.epochToRawDigits(ts)) }
            }

            is SalesMemoRegisterAction.PickToDate -> {
                // Moves the picked instant to the last millisecond of its day, so memos stamped
                // late that day still fall in the inclusive range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                val ts = cal.timeInMillis
                _uiState.update { it.copy(toDate = ts, toDateText = RegisterDateUtils.epochToRawDigits(ts)) }
            }

            is SalesMemoRegisterAction.FilterByState -> _uiState.update {
                it.copy(selectedState = action.state)
            }

            is SalesMemoRegisterAction.UpdateCustomerSearch -> _uiState.update {
                it.copy(customerSearchQuery = action.query)
            }

            is SalesMemoRegisterAction.ToggleCustomerFilter -> _uiState.update {
                it.copy(selectedCustomers = it.selectedCustomers.toggle(action.name))
            }

            is SalesMemoRegisterAction.ClearCustomerFilter -> _uiState.update {
                it.copy(selectedCustomers = emptySet())
            }

            is SalesMemoRegisterAction.ToggleSelection -> _uiState.update {
                // Ticking is not checked here; a non-convertible id is dropped by the pruning in
                // the exposed state.
                it.copy(selectedIds = it.selectedIds.toggle(action.id))
            }

            is SalesMemoRegisterAction.ClearSelection -> _uiState.update { it.copy(selectedIds = emptySet()) }

            is SalesMemoRegisterAction.RequestConvert -> requestConvert()
            is SalesMemoRegisterAction.ConfirmConvert -> confirmConvert()
            is SalesMemoRegisterAction.DismissConvert -> _uiState.update { it.copy(conversionPreview = null) }

            is SalesMemoRegisterAction.RequestReturn -> openReturn(action.id)
            is SalesMemoRegisterAction.UpdateReturnQty -> _uiState.update { state ->
                state.copy(
                    returnLines = state.returnLines.map { row ->
                        if (row.line.lineId != action.lineId) row
                        else row.copy(qtyText = acceptedQtyEdit(row.qtyText, action.text))
                    }
                )
            }
            is SalesMemoRegisterAction.ReturnEverything -> _uiState.update { state ->
                state.copy(returnLines = state.returnLines.map { it.copy(qtyText = it.line.returnableQty.toString()) })
            }
            is SalesMemoRegisterAction.ConfirmReturn -> confirmReturn()
            is SalesMemoRegisterAction.DismissReturn -> _uiState.update {
                it.copy(pendingReturnId = null, returnLines = emptyList())
            }

            is SalesMemoRegisterAction.DismissMessage -> _uiState.update { it.copy(message = null) }

            is SalesMemoRegisterAction.Export -> exportMemos(action)
        }
    }

    /** Open the convert preview — refused when [SalesMemoRegisterUiState.convertBlockedReason] names a reason. */
    private fun requestConvert() {
        // Reads the exposed state so the check sees the listed rows and the pruned selection, not
        // the raw private ids.
        val state = state.value
        state.convertBlockedReason?.let { reason ->
            _uiState.update { it.copy(message = reason) }
            return
        }
        if (state.isWorking) return
        viewModelScope.launch {
            // The repository can still refuse with its own reason, which is then shown as a
            // message instead of opening the preview.
            val preview = repository.previewConversion(state.selectedIds.toList())
            if (preview.blockedReason != null) {
                _uiState.update { it.copy(message = preview.blockedReason) }
            } else {
                _uiState.update { it.copy(conversionPreview = preview) }
            }
        }
    }

    private fun confirmConvert() {
        val state = state.value
        // isWorking is set before the coroutine starts, so a second confirm before the first
        // finishes returns here.
        if (state.isWorking) return
        val ids = state.selectedIds.toList()
        _uiState.update { it.copy(isWorking = true, conversionPreview = null) }
        viewModelScope.launch {
            // Any thrown exception becomes a failure, and the state below is reset either way.
            val result = runCatching { repository.convertMemos(ids) }
            // Selection is spent whatever the outcome.
            _uiState.update { it.copy(isWorking = false, selectedIds = emptySet()) }
            // For three ids and invoice number N, the text reads "Tax invoice N raised from 3
            // memo(s)".
            val message = result.fold(
                onSuccess = { number -> "Tax invoice $number raised from ${ids.size} memo(s)" },
                onFailure = { it.message ?: "Could not convert those memos" }
            )
            launchEffect(SalesMemoRegisterEffect.ShowSnackbar(message))
        }
    }

    /**
     * Load the memo's still-returnable lines and open the return dialog, each line pre-filled with its full
     * returnable quantity. A result for a memo that is no longer pending is dropped.
     */
    private fun openReturn(memoId: String) {
        // The dialog opens with no lines until the load finishes; each later update checks
        // pendingReturnId so a result for a dismissed or replaced memo is ignored.
        _uiState.update { it.copy(pendingReturnId = memoId, returnLines = emptyList()) }
        viewModelScope.launch {
            val lines = runCatching { repository.getReturnableLines(memoId) }
                .fold(
                    onSuccess = { all -> all.filter { it.returnableQty > 0 } },
                    onFailure = { error ->
                        _uiState.update {
                            // Returning the unchanged state leaves another memo's dialog as it is.
                            if (it.pendingReturnId != memoId) return@update it
                            it.copy(
                                pendingReturnId = null,
                                message = error.message ?: "Could not open that memo."
                            )
                        }
                        return@launch
                    }
                )
            if (lines.isEmpty()) {
                _uiState.update {
                    if (it.pendingReturnId != memoId) return@update it
                    it.copy(pendingReturnId = null, message = "Nothing left to return on that memo.")
                }
                return@launch
            }
            _uiState.update { state ->
                if (state.pendingReturnId != memoId) return@update state
                // Each line starts at its full returnable quantity, so confirming without edits
                // returns everything still out.
                state.copy(returnLines = lines.map { MemoReturnLineInput(it, qtyText = it.returnableQty.toString()) })
            }
        }
    }

    private fun confirmReturn() {
        val state = state.value
        // Without a pending memo there is no open dialog and nothing to confirm.
        val memoId = state.pendingReturnId ?: return
        if (state.isWorking) return
        state.returnBlockedReason?.let { reason ->
            _uiState.update { it.copy(message = reason) }
            return
        }
        // Maps lineId to quantity for positive lines only: lines with 2, 0 and 5 give a map of two
        // entries.
        val quantities = state.returnLines.filter { it.qty > 0 }.associate { it.line.lineId to it.qty }
        if (quantities.isEmpty()) {
            _uiState.update { it.copy(message = "Enter how much is coming back on at least one line.") }
            return
        }
        // The dialog is closed before the call, so a failure is reported by snackbar and the
        // dialog does not reopen.
        _uiState.update { it.copy(isWorking = true, pendingReturnId = null, returnLines = emptyList()) }
        viewModelScope.launch {
            val result = runCatching { repository.returnMemo(memoId, quantities) }
            val message = result.fold(
                onSuccess = { voucherNumber -> "Goods returned against the memo — $voucherNumber" },
                onFailure = { it.message ?: "Could not return against that memo" }
            )
            // Cleared after the call completes, whatever its result.
            _uiState.update { it.copy(isWorking = false) }
            launchEffect(SalesMemoRegisterEffect.ShowSnackbar(message))
        }
    }

    private fun exportMemos(event: SalesMemoRegisterAction.Export) {
        viewModelScope.launch {
            // Exports the filtered view, so the state and customer filters on screen decide which
            // memos are written.
            val rows = state.value.rows
            if (rows.isEmpty()) {
                _effect.send(SalesMemoRegisterEffect.ShowSnackbar("No sales memos to export"))
                return@launch
            }
            // Eight values per row, in the same order as the header below; missing conversion or
            // return data becomes an empty string.
            val data = rows.map { row ->
                listOf(
                    RegisterDateUtils.formatDate(row.timestamp),
                    row.number,
                    row.partyName,
                    "%.2f".format(row.amount),
                    row.state.label,
                    row.status.returnedBase.toString(),
                    row.status.conversion?.convertedToInvoiceNumber ?: "",
                    row.status.returns.lastOrNull()?.let { RegisterDateUtils.formatDate(it.timestamp) } ?: ""
                )
            }
            val header = listOf(
                "Date",
                "Memo No.",
                "Customer",
                "Amount",
                "Status",
                "Returned (base)",
                "Tax Invoice No.",
                "Last Movement"
            )
            // Bundles the name, header, rows and the format chosen in the action; the result path
            // or error message ends up in the snackbar.
            val request = ExportRequest("Sales_Memo_Register", header, data, event.format)
            val result = exportService.export(request)
            _effect.send(
                SalesMemoRegisterEffect.ShowSnackbar(
                    result.fold(
                        onSuccess = { path -> "Exported: $path" },
                        onFailure = { it.message ?: "Export failed" }
                    )
                )
            )
        }
    }
}
