/*
 * Drives the screen for recording a payment received from one party, optionally split across that
 * party's open bills. User actions arrive through onEvent and only rewrite a private form state.
 * The outstanding balance, the settlement with its open bills, the form and the saving flag are
 * combined into the UI state, where the per-bill split is recomputed on every change. Saving
 * snapshots that UI state, hands the receipt to the repository, starts an upload, then resets the
 * form and emits a success message followed by a navigate-back effect.
 */
package com.brarivex.app.ui.collection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.repository.CustomerSettlement
import com.brarivex.app.repository.FieldCollectionRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.settlement.SettlementEngine
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.ui.common.acceptedAmountEdit
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Holds one party's receipt form; partyId scopes every repository observation and the saved
 * collection.
 */
class CollectPaymentViewModel(

    private val partyId        :   String,
    private val partyName      :   String,
    private val sessionProvider    :   SessionProvider,
    private val repository     :   FieldCollectionRepository,
    private val allocationRepository: PaymentAllocationRepository,
    private val syncTrigger    :   SyncTrigger
) : ViewModel() {

    /**
     * Amounts are kept as typed text, keyed by invoice id; while selectionTouched is false,
     * selectedBillIds is ignored and every open bill counts as selected.
     */
    private data class FormState(
        val amountInput: String = "",
        val selectedMode: PaymentMode? = null,
        val notes: String = "",
        val proofImagePath: String? = null,
        val showBills: Boolean = false,
        val selectedBillIds: Set<String> = emptySet(),
        val pinnedAmounts: Map<String, String> = emptyMap(),
        val selectionTouched: Boolean = false
    )

    private val _form = MutableStateFlow(FormState())
    private val _isSaving = MutableStateFlow(false)
    /**
     * One-shot effects go through a buffered channel, so sends from the launched coroutines
     * usually do not wait for a collector.
     */
    private val _effects = Channel<CollectPaymentUiEffect>(Channel.BUFFERED)
    val effects: Flow<CollectPaymentUiEffect> = _effects.receiveAsFlow()

    /**
     * Starts as null, which yields no bill rows until the first settlement arrives.
     */
    private val settlement: StateFlow<CustomerSettlement?> = allocationRepository
        .observeCustomerSettlement(partyId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Any change to the balance, the form, the saving flag or the settlement rebuilds the whole
     * state, including the split.
     */
    val uiState: StateFlow<CollectPaymentUiState> = combine(
        repository.observeOutstandingBalance(partyId),
        _form,
        _isSaving,
        settlement
    ) { outstandingBalance, form, isSaving, settled ->
        val openBills = settled?.openBills.orEmpty().filterNot { it.isOpeningBalance }
        CollectPaymentUiState(
            partyName          = partyName,
            outstandingBalanceLabel = if (outstandingBalance < 0.0) "Advance: ₹${formatAmount(-outstandingBalance)}" else "₹${formatAmount(outstandingBalance)}",
            isAdvance          = outstandingBalance < 0.0,
            amountInput        = form.amountInput,
            selectedMode       = form.selectedMode,
            notes              = form.notes,
            proofImageUri      = form.proofImagePath,
            isSaving           = isSaving,
            bills              = buildBillRows(openBills, form),
            showBills          = form.showBills && openBills.isNotEmpty(),
            isAutoSplit        = !form.selectionTouched
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = CollectPaymentUiState(partyName = partyName)
    )

    // Until the user touches the selection, every open bill is selected. Pinned amounts are kept as typed;
    // the rest of the receipt amount is auto-allocated over the selected, unpinned bills.
    private fun buildBillRows(openBills: List<SettlementEngine.OpenBill>, form: FormState): List<CollectBillRow> {
        // An amount that does not parse counts as zero.
        val selectedIds = if (form.selectionTouched) form.selectedBillIds else openBills.mapTo(mutableSetOf()) { it.invoiceId }
        val requested = form.amountInput.toDoubleOrNull() ?: 0.0
        // A pinned amount counts only while its bill is selected, and pinned text that does not
        // parse adds 0.
        val pinnedTotal = openBills.filter { it.invoiceId in selectedIds && it.invoiceId in form.pinnedAmounts }.sumOf { form.pinnedAmounts.getValue(it.invoiceId).toDoubleOrNull() ?: 0.0 }
        // Example: with a receipt of 1000, A pinned at 300 and B and C selected, 700 is
        // auto-allocated over B and C. If the pins exceed the receipt, the remainder is clamped to
        // 0.
        val auto = SettlementEngine.autoAllocate(openBills.filter { it.invoiceId in selectedIds && it.invoiceId !in form.pinnedAmounts }, (requested - pinnedTotal).coerceAtLeast(0.0))
        return openBills.map { bill ->
            val pinned = form.pinnedAmounts[bill.invoiceId]
            CollectBillRow(bill.invoiceId, bill.invoiceNumber, bill.date, bill.outstanding, bill.invoiceId in selectedIds, if (bill.invoiceId !in selectedIds) "" else pinned ?: auto[bill.invoiceId]?.let { "%.2f".format(Locale.ROOT, it) }.orEmpty(), pinned != null)
        }
    }

    fun onEvent(action: CollectPaymentUiAction) {
        when (action) {
            is CollectPaymentUiAction.AmountChanged -> _form.value = _form.value.copy(amountInput = acceptedAmountEdit(_form.value.amountInput, action.value))
            is CollectPaymentUiAction.ModeSelected -> {
                // Cash needs no proof, so any captured photo is dropped before the mode changes.
                if (action.mode == PaymentMode.CASH) discardProofPhoto()
                _form.value = _form.value.copy(selectedMode = action.mode)
            }

            is CollectPaymentUiAction.NotesChanged -> _form.value = _form.value.copy(notes = action.value.take(100))
            is CollectPaymentUiAction.PhotoCaptured -> _form.value = _form.value.copy(proofImagePath = action.uri)
            CollectPaymentUiAction.RemovePhoto -> discardProofPhoto()
            CollectPaymentUiAction.ToggleBillList -> _form.value = _form.value.copy(showBills = !_form.value.showBills)
            is CollectPaymentUiAction.ToggleBill -> {
                val current = _form.value
                // The first toggle seeds the selection from the current rows, which are all
                // selected at that point. With A, B and C untouched, toggling B leaves {A, C}.
                // Toggling also drops the bill's pinned amount, in either direction.
                val selected = if (current.selectionTouched) current.selectedBillIds else uiState.value.bills.mapTo(mutableSetOf()) { it.invoiceId }
                val next = if (action.invoiceId in selected) selected - action.invoiceId else selected + action.invoiceId
                _form.value = current.copy(
                    selectedBillIds = next,
                    pinnedAmounts = current.pinnedAmounts - action.invoiceId,
                    selectionTouched = true
                )
            }

            is CollectPaymentUiAction.BillAmountChanged -> {
                val current = _form.value
                // The previous pinned text is passed along with the new input, so the accepted
                // value can depend on both.
                val accepted = acceptedAmountEdit(current.pinnedAmounts[action.invoiceId], action.value)
                val selected = if (current.selectionTouched) current.selectedBillIds else uiState.value.bills.mapTo(mutableSetOf()) { it.invoiceId }
                // A non-blank amount pins the bill and forces it into the selection; a blank
                // result unpins it while leaving it selected.
                _form.value = current.copy(pinnedAmounts = if (accepted.isBlank()) current.pinnedAmounts - action.invoiceId else current.pinnedAmounts + (action.invoiceId to accepted), selectedBillIds = selected + action.invoiceId, selectionTouched = true)
            }

            // Returns to the auto-split, where every open bill is selected and nothing is pinned.
            CollectPaymentUiAction.ResetAllocation -> _form.value = _form.value.copy(pinnedAmounts = emptyMap(), selectedBillIds = emptySet(), selectionTouched = false)

            CollectPaymentUiAction.SaveReceipt -> saveReceipt()
        }
    }

    private fun discardProofPhoto() {
        // With no photo attached, nothing is cleared and no effect is emitted.
        val path = _form.value.proofImagePath ?: return
        _form.value = _form.value.copy(proofImagePath = null)
        viewModelScope.launch {
            // The path is captured before clearing, so the effect still names the file that was
            // discarded.
            _effects.send(CollectPaymentUiEffect.DiscardProofPhoto(path))
        }
    }

    private fun saveReceipt() {
        val form = _form.value
        // An unparsable amount or a missing mode makes the save a silent no-op.
        val amount = form.amountInput.toDoubleOrNull() ?: return
        val mode = form.selectedMode ?: return
        val employeeId = sessionProvider.currentEmployeeId
        // While a save is in flight, repeated save actions are ignored.
        if (_isSaving.value) return
        // Allocations and the advance come from the state on screen at the moment of the tap, not
        // from values recomputed later.
        val currentUiState = uiState.value
        currentUiState.allocationError?.let { error ->
            viewModelScope.launch { _effects.send(CollectPaymentUiEffect.ShowSuccess(error)) }
            return
        }
        _isSaving.value = true
        // Only selected rows with a positive amount are sent as allocations.
        val allocations = currentUiState.bills
            .filter { it.selected && it.amount > 0.0 }
            .associate { it.invoiceId to it.amount }
        val advanceAmount = currentUiState.advanceAmount

        viewModelScope.launch {
            repository.saveCollection(
                partyId        = partyId,
                employeeId     = employeeId,
                amount         = amount,
                mode           = mode,
                notes          = form.notes.ifBlank { null },
                proofImagePath = form.proofImagePath,
                allocations    = allocations
            )
            // The upload is requested only after saveCollection has returned.
            syncTrigger.triggerImmediateUpload()
            _isSaving.value = false
            // The form is reset before the effects are sent, so the screen is already clear when
            // the success message appears.
            _form.value = FormState()
            _effects.send(CollectPaymentUiEffect.ShowSuccess(successMessage(amount, allocations.size, advanceAmount)))
            _effects.send(CollectPaymentUiEffect.NavigateBack)
        }
    }

    /**
     * Rounds to whole rupees with the device locale; 1234.5 is shown as "1235".
     */
    private fun formatAmount(amount: Double): String = String.format(Locale.getDefault(), "%.0f", amount)
    private fun successMessage(amount: Double, billCount: Int, advanceAmount: Double): String = buildString {
        append("Receipt saved — ₹${formatAmount(amount)} recorded")
        if (billCount > 0) append(", $billCount bill${if (billCount == 1) "" else "s"} settled")
        // Advances below half a paisa are treated as zero and not mentioned.
        if (advanceAmount > 0.005) append("; ₹${formatAmount(advanceAmount)} on account")
    }
}
