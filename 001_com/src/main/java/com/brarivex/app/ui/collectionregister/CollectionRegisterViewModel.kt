/*
 * Backs the collection register screen: filters, date range, selection and dialog state live in
 * one MutableStateFlow, and every change to it re-queries the repository for the collections in
 * the chosen range. That raw state is merged with the active salesmen and with the bill split of
 * the selected receipt into the single `state` the UI observes. `onEvent` is the only entry point
 * for user actions. Snackbar messages go out once through a buffered channel. The reversal dialog,
 * the re-pointing of a receipt over bills, and the loading of a receipt's proof image each keep
 * their own fields inside the same state and run their repository calls in `viewModelScope`.
 */
package com.brarivex.app.ui.collectionregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.CollectionProofRepository
import com.brarivex.app.repository.CollectionRegisterRepository
import com.brarivex.app.repository.CollectionReversalRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.acceptedAmountEdit
import com.brarivex.app.ui.common.toggle
import com.brarivex.app.ui.voucher.formatMoney
import java.util.Calendar
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CollectionRegisterViewModel(
    internal val repository: CollectionRegisterRepository,
    private val exportService: ExportService,
    reversalRepository: CollectionReversalRepository,
    private val sessionProvider: SessionProvider,
    internal val allocationRepository: PaymentAllocationRepository,
    private val proofRepository: CollectionProofRepository
) : ViewModel() {

    private val reversalRepository = reversalRepository
    /**
     * Read once from the session when the view model is built, so the reverse permission stays
     * fixed for the life of this instance.
     */
    private val canReverse = sessionProvider.currentRole in setOf("ADMIN", "OWNER")

    /**
     * The range starts as the first day of the current month through the end of today. The text
     * fields hold the digit form of the same two epochs, so typed and picked dates share one
     * format.
     */
    private val _uiState = MutableStateFlow(
        CollectionRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay()),
            canReverse = canReverse
        )
    )
    /**
     * Any emission of `_uiState` cancels the running query and starts a new one, not only a date
     * change. Both bounds are widened to whole days before querying.
     */
    private val allRowsFlow: Flow<List<CollectionWithDetails>> = _uiState.transformLatest { s ->
        emitAll(
            repository.getCollectionsInRange(
                from = RegisterDateUtils.startOfDayOf(s.fromDate),
                to = RegisterDateUtils.endOfDayOf(s.toDate)
            )
        )
    }
    /**
     * Collected independently of the filters, so the salesman list does not change with the date
     * range.
     */
    private val salesmenFlow: Flow<List<EmployeeEntity>> = repository.getAllActiveSalesmen()

    /**
     * With a buffered channel, `send` only suspends when the buffer is full. `receiveAsFlow` hands
     * each effect to a single collector exactly once.
     */
    private val _effect = Channel<CollectionRegisterEffect>(Channel.BUFFERED)
    val effect: Flow<CollectionRegisterEffect> = _effect.receiveAsFlow()

    // The bill split of the selected receipt.
    private val selectedAllocationsFlow: Flow<List<PaymentAllocationWithInvoice>> = _uiState
        .map { it.selectedId }
        .distinctUntilChanged()
        .transformLatest { id ->
            if (id == null) emit(emptyList())
            else emitAll(allocationRepository.observeAllocationsForCollection(id))
        }

    /**
     * `combine` emits nothing until all four flows have emitted once. Until then `state` holds the
     * construction-time `_uiState` value. `WhileSubscribed(5_000)` keeps the upstream running for
     * five seconds after the last collector leaves.
     */
    val state: StateFlow<CollectionRegisterUiState> = combine(
        _uiState, allRowsFlow, salesmenFlow, selectedAllocationsFlow
    ) { s, all, salesmen, selectedSplit ->
        s.copy(
            allRows = all,
            salesmen = salesmen,
            selectedAllocations = selectedSplit
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    fun onEvent(action: CollectionRegisterAction) {
        when (action) {
            is CollectionRegisterAction.UpdateFromDateText -> {
                // Non-digits are dropped and at most eight digits are kept, so "ab12-3" becomes
                // "123". If `rawDigitsToEpoch` returns null, as for a partial entry, `fromDate`
                // keeps its old value, and the list stays on the previous range while the user
                // types.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, true)
                _uiState.update {
                    // The selection is cleared because the selected receipt may fall outside the
                    // new range.
                    it.copy(fromDateText = digits, fromDate = parsed ?: it.fromDate, selectedId = null)
                }
            }

            is CollectionRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                // Same digit handling as the from field, but with the `false` flag and writing to
                // `toDate`.
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, false)
                _uiState.update {
                    it.copy(toDateText = digits, toDate = parsed ?: it.toDate, selectedId = null)
                }
            }

            is CollectionRegisterAction.PickFromDate -> {
                // Truncates the picked instant to local midnight in the device's default time
                // zone.
                val startOfDay = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                _uiState.update {
                    it.copy(
                        fromDate = startOfDay,
                        fromDateText = RegisterDateUtils.epochToRawDigits(startOfDay),
                        selectedId = null
                    )
                }
            }

            is CollectionRegisterAction.PickToDate -> {
                // Moves the picked instant to the last millisecond of its local day, so receipts
                // late that day stay inside the range.
                val endOfDay = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }.timeInMillis
                _uiState.update {
                    it.copy(
                        toDate = endOfDay,
                        toDateText = RegisterDateUtils.epochToRawDigits(endOfDay),
                        selectedId = null
                    )
                }
            }

            is CollectionRegisterAction.SelectEntry -> {
                // Selecting a receipt clears the previous proof image before loading its own.
                _uiState.update {
                    it.copy(
                        selectedId = action.id,
                        selectedProofUrl = null,
                        selectedProofLoading = false,
                        selectedProofFailed = false
                    )
                }
                // Runs after the reset above, so a receipt without proof ends with no URL, not
                // loading and not failed.
                loadProofImage(action.id)
            }

            // Reuses the current selection, so a retry with nothing selected does nothing.
            CollectionRegisterAction.RetryProofImage ->
                loadProofImage(_uiState.value.selectedId)

            is CollectionRegisterAction.UpdatePartySearch -> {
                // Unlike the filter actions below, changing the search text keeps the current
                // selection.
                _uiState.update { it.copy(partySearchQuery = action.query) }
            }

            is CollectionRegisterAction.TogglePartyFilter -> {
                _uiState.update {
                    it.copy(selectedParties = it.selectedParties.toggle(action.partyName), selectedId = null)
                }
            }

            is CollectionRegisterAction.ClearPartyFilter -> {
                _uiState.update { it.copy(selectedParties = emptySet(), selectedId = null) }
            }

            is CollectionRegisterAction.FilterBySalesman -> {
                _uiState.update { it.copy(selectedSalesmanId = action.employeeId, selectedId = null) }
            }

            is CollectionRegisterAction.FilterByPaymentMode -> {
                _uiState.update { it.copy(selectedPaymentMode = action.mode, selectedId = null) }
            }

            is CollectionRegisterAction.FilterByHandedOver -> {
                _uiState.update { it.copy(handedOverFilter = action.filter, selectedId = null) }
            }

            is CollectionRegisterAction.Export -> {
                viewModelScope.launch {
                    // Reads `rows` from the combined state, that is, what the state exposes as the
                    // visible list, not the unfiltered `allRows`.
                    val rows = state.value.rows
                    if (rows.isEmpty()) {
                        _effect.send(CollectionRegisterEffect.ShowSnackbar("No collections to export"))
                        return@launch
                    }
                    // Each row becomes strings in header order. The amount uses two decimals in
                    // the default locale, so 1234.5 becomes "1234.50" where the decimal sign is a
                    // dot.
                    val exportRows = rows.map { row ->
                        listOf(
                            RegisterDateUtils.formatDate(row.timestamp),
                            row.partyName,
                            "%.2f".format(row.amount),
                            row.paymentMode.name,
                            row.employeeName,
                            if (row.isHandedOver) "Yes" else "No"
                        )
                    }
                    val request = ExportRequest(
                        suggestedFileName = "Collection_Register",
                        headers = listOf("Date", "Party", "Amount", "Mode", "Salesman", "Handed Over"),
                        rows = exportRows,
                        format = action.format
                    )
                    val result = exportService.export(request)
                    // The snackbar shows either the exported path or the exception message, with a
                    // fixed fallback when the message is null.
                    val msg = result.fold(
                        onSuccess = { path -> "Exported: $path" },
                        onFailure = { e -> e.message ?: "Export failed" }
                    )
                    _effect.send(CollectionRegisterEffect.ShowSnackbar(msg))
                }
            }

            is CollectionRegisterAction.StartReverse -> {
                // Requires the id to be present in `allRows`, since `first` throws
                // NoSuchElementException otherwise. The reason text is reset for each new target.
                val target = state.value.allRows.first { it.id == action.id }
                _uiState.update { it.copy(reverseTarget = target, reverseReason = "") }
            }

            is CollectionRegisterAction.UpdateReverseReason ->
                _uiState.update { it.copy(reverseReason = action.text.take(200)) }

            is CollectionRegisterAction.DismissReverse ->
                _uiState.update { it.copy(reverseTarget = null, reverseReason = "") }

            is CollectionRegisterAction.ConfirmReverse -> confirmReverse()

            is CollectionRegisterAction.StartRepoint -> startRepoint(action.id)

            is CollectionRegisterAction.ToggleRepointBill -> _uiState.update { s ->
                s.copy(repoint = s.repoint?.let { r ->
                    r.copy(
                        selectedBillIds = r.selectedBillIds.toggle(action.invoiceId),
                        pinnedAmounts = r.pinnedAmounts - action.invoiceId
                    )
                })
            }

            is CollectionRegisterAction.UpdateRepointAmount -> _uiState.update { s ->
                s.copy(repoint = s.repoint?.let { r ->
                    // Typing an amount also selects its bill.
                    val text = acceptedAmountEdit(r.pinnedAmounts[action.invoiceId], action.value)
                    // Clearing the text unpins the amount but leaves the bill selected. For
                    // example, erasing "500.00" removes the pin while keeping the bill in
                    // `selectedBillIds`.
                    val pins =
                        if (text.isBlank()) r.pinnedAmounts - action.invoiceId
                        else r.pinnedAmounts + (action.invoiceId to text)
                    r.copy(selectedBillIds = r.selectedBillIds + action.invoiceId, pinnedAmounts = pins)
                })
            }

            is CollectionRegisterAction.SpreadRepointOldestFirst -> _uiState.update { s ->
                s.copy(repoint = s.repoint?.let { r ->
                    r.copy(selectedBillIds = r.bills.map { it.invoiceId }.toSet(), pinnedAmounts = emptyMap())
                })
            }

            is CollectionRegisterAction.DismissRepoint ->
                _uiState.update { it.copy(repoint = null) }

            is CollectionRegisterAction.ConfirmRepoint -> confirmRepoint()
        }
    }

    /**
     * The bills offered for re-pointing: every open bill of the receipt's
     * party except the opening balance, plus the receipt's current targets
     * that are now settled.
     */
    private fun startRepoint(collectionId: String) {
        // Quietly does nothing if the receipt is no longer in the loaded rows.
        val row = state.value.allRows.firstOrNull { it.id == collectionId } ?: return
        viewModelScope.launch {
            // `first()` takes one snapshot of the party's settlement, not a live subscription. A
            // null snapshot shows a snackbar and opens no dialog.
            val payment = allocationRepository.observeCustomerSettlement(row.partyId).first()
                ?: run {
                    _effect.send(CollectionRegisterEffect.ShowSnackbar("Could not load this customer's bills"))
                    return@launch
                }
            // Maps invoice id to the amount this receipt currently puts on that bill, judging by
            // its use of `keys` and `mapValues` below.
            val split = allocationRepository.getCurrentSplit(collectionId)
            // A bill that is already settled is still offered when this receipt pays part of it.
            // That way it can be unchecked. Settled bills the receipt doesn't touch are left out.
            val candidates = payment.settlement.bills.filter { bill ->
                !bill.isOpeningBalance &&
                    (!bill.isSettled || bill.invoiceId in split)
            }
            // The dialog opens with the current split pre-selected and each of its amounts pinned
            // as formatted text. Until the user edits, `hasChanges` can compare against `current`.
            _uiState.update {
                it.copy(
                    repoint = RepointUiState(
                        collectionId = collectionId,
                        partyId = row.partyId,
                        partyName = row.partyName,
                        receiptAmount = row.amount,
                        bills = candidates,
                        current = split,
                        selectedBillIds = split.keys,
                        pinnedAmounts = split.mapValues { (_, p) -> formatMoney(p) }
                    )
                )
            }
        }
    }

    /**
     * Saves the new split of the receipt unless a save is running, the split
     * has an error, or nothing has changed.
     */
    private fun confirmRepoint() {
        // Does nothing when no re-point dialog is open.
        val r = _uiState.value.repoint ?: return
        // Ignore a confirm while a save is running.
        if (r.isSaving) return
        r.error?.let { blocker ->
            emitEffect(CollectionRegisterEffect.ShowSnackbar(blocker))
            return
        }
        if (!r.hasChanges) {
            emitEffect(CollectionRegisterEffect.ShowSnackbar("Nothing has changed on this split."))
            return
        }
        // `isSaving` is set on the captured copy `r`. The launched save also sends
        // `r.targetSplit`, so edits made after confirming are not part of this save.
        _uiState.update { it.copy(repoint = r.copy(isSaving = true)) }
        viewModelScope.launch {
            val result = runCatching {
                allocationRepository.repointReceipt(
                    collectionId = r.collectionId,
                    partyId = r.partyId,
                    employeeId = sessionProvider.currentEmployeeId,
                    receiptAmount = r.receiptAmount,
                    target = r.targetSplit
                )
            }
            // The dialog closes after success and after failure alike, so a failed save discards
            // the edited split and only the snackbar reports it.
            _uiState.update { it.copy(repoint = null) }
            _effect.send(
                CollectionRegisterEffect.ShowSnackbar(
                    result.fold(
                        onSuccess = { "Split updated" },
                        onFailure = { it.message ?: "Could not change the split" }
                    )
                )
            )
        }
    }

    /**
     * Sending goes through a coroutine because callers such as `confirmRepoint` are not
     * suspending, and `send` may suspend when the buffer is full.
     */
    private fun emitEffect(effect: CollectionRegisterEffect) {
        viewModelScope.launch { _effect.send(effect) }
    }

    private fun confirmReverse() {
        val s = _uiState.value
        // Called only from `ConfirmReverse`. Without a target, `requireNotNull` throws
        // IllegalArgumentException with this message.
        val target = requireNotNull(s.reverseTarget) { "Reverse target should not be null when confirming reversal" }
        // Only surrounding whitespace is removed. An empty reason is passed on unchanged.
        val reason = s.reverseReason.trim()

        // Set before the coroutine starts, so the flag is already raised when `onEvent` returns.
        _uiState.update { it.copy(isReversing = true) }

        viewModelScope.launch {
            val result = runCatching { reversalRepository.reverse(target.id, reason) }
            // On failure `reverseTarget` and the reason stay set, so the dialog remains open with
            // its text for another try.
            if (result.isFailure) {
                _uiState.update { it.copy(isReversing = false) }
                _effect.send(
                    CollectionRegisterEffect.ShowSnackbar(
                        result.exceptionOrNull()?.message ?: "Could not reverse the collection"
                    )
                )
                return@launch
            }
            // The target, the reason and the busy flag are cleared together before the success
            // message is sent.
            _uiState.update { it.copy(reverseTarget = null, reverseReason = "", isReversing = false) }
            _effect.send(CollectionRegisterEffect.ShowSnackbar("Collection reversed"))
        }
    }

    // Loads the proof image of the selected collection if it has one.
    private fun loadProofImage(collectionId: String?) {
        collectionId ?: return
        // The row is looked up in the combined state. If that state hasn't received the rows yet,
        // nothing loads.
        val card = state.value.allRows.firstOrNull { it.id == collectionId } ?: return
        if (!card.hasProof) return
        _uiState.update { it.copy(selectedProofLoading = true, selectedProofFailed = false) }
        viewModelScope.launch {
            // A null URL is treated as a failed load and sets `selectedProofFailed`. A URL clears
            // the loading flag and is stored for display.
            val url = proofRepository.proofImageUrl(collectionId)
            // A newer selection must not be overwritten by a slow fetch.
            _uiState.update {
                if (it.selectedId != collectionId) it
                else it.copy(selectedProofUrl = url, selectedProofLoading = false, selectedProofFailed = url == null)
            }
        }
    }
}
