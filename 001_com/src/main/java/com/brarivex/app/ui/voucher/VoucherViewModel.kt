/*
 * Holds the voucher screen state in one MutableStateFlow and changes it only through onEvent,
 * which maps each user action to an atomic copy of that state. For receipts, a pipeline started in
 * init watches the selected customer and pushes its open-bill settlement and unpinned credit back
 * into the same state, keeping the bill selection and pinned amounts consistent with the bills
 * still open. filteredParties combines the state with the active customer and supplier lists to
 * feed the party picker. Saving validates a snapshot of the state, then takes one of three
 * repository paths (apply credit, receipt, supplier payment) and replaces the state with fresh
 * defaults plus a confirmation message.
 */
package com.brarivex.app.ui.voucher

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VoucherRepository
import com.brarivex.app.ui.common.acceptedAmountEdit
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The opt-in is required by the flatMapLatest call in init.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class VoucherViewModel(
    private val repository: VoucherRepository,
    private val allocationRepository: PaymentAllocationRepository,
    private val sessionProvider: SessionProvider
) : ViewModel() {

    /**
     * Both onEvent and the init collector write here through update, which retries its copy
     * atomically, so a settlement arriving mid-edit cannot overwrite the user's change or be lost
     * to it.
     */
    private val _state = MutableStateFlow(VoucherUiState())
    val state: StateFlow<VoucherUiState> = _state.asStateFlow()

    /**
     * Lazily starts the query on first collection (here by filteredParties) and then keeps it
     * running for the rest of viewModelScope; empty until the first emission.
     */
    private val customers = repository.getActivePartiesByType(PartyType.CUSTOMER)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    private val suppliers = repository.getActivePartiesByType(PartyType.SUPPLIER)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * WhileSubscribed(5_000) keeps the combine alive for five seconds after the last subscriber
     * leaves, so a brief resubscribe reuses the running upstream.
     */
    val filteredParties: StateFlow<List<PartyEntity>> =
        combine(_state, customers, suppliers) { s, c, sup ->
            val list = if (s.voucherType == VoucherType.RECEIPT) c else sup
            // SelectParty writes the chosen name into this query, so after a selection the list
            // narrows to names containing it.
            val query = s.partySearchQuery.trim()
            // Case-insensitive substring match; for example " ra " is trimmed to "ra" and matches
            // both "Ravi" and "Kiran".
            if (query.isBlank()) list else list.filter { it.name.contains(query, ignoreCase = true) }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Whenever a customer receipt is open (or its party changes) keep its
        // bill-wise allocation fresh. Supplier payments get no allocation.
        viewModelScope.launch {
            // Keying on the party id (or "" for payments) plus distinctUntilChanged means typing
            // an amount or remarks never restarts the observation; flatMapLatest cancels the
            // previous party's flows when the key changes.
            _state
                .map { s ->
                    if (s.voucherType == VoucherType.RECEIPT) s.selectedPartyId else ""
                }
                .distinctUntilChanged()
                .flatMapLatest { partyId ->
                    if (partyId.isBlank()) {
                        // Emitting a pair, rather than nothing, clears a previous customer's
                        // settlement and credit when switching to a payment or clearing the party.
                        flowOf(null to 0.0)
                    } else {
                        // Settlement and unpinned credit as one flat pair.
                        combine(
                            allocationRepository.observeCustomerSettlement(partyId),
                            allocationRepository.observeUnpinnedCredit(partyId)
                        ) { settlement, unpinned -> settlement to unpinned }
                    }
                }
                .collect { (settlement, unpinned) ->
                    _state.update { st ->
                        val bills = settlement?.openBills ?: emptyList()
                        // Opening-balance bills are never selectable, so they are left out of the
                        // id set that selection and pins are checked against.
                        val ids = bills.filter { !it.isOpeningBalance }.map { it.invoiceId }.toSet()
                        // Example: open A, B, C with the user having deselected B gives {A, C}; if
                        // C is then settled, this becomes {A}. Untouched selections instead
                        // default to every open id.
                        val retained = st.selectedBillIds.intersect(ids)
                        // Pinned amounts of bills that are no longer open are dropped.
                        st.copy(
                            settlement = settlement,
                            unpinnedCredit = unpinned,
                            selectedBillIds = if (st.selectionTouched) retained else ids,
                            pinnedAmounts = st.pinnedAmounts.filterKeys { it in ids }
                        )
                    }
                }
        }
    }

    /**
     * Every branch except Save is a single atomic update of the state.
     */
    fun onEvent(action: VoucherAction) {
        when (action) {
            is VoucherAction.SwitchType -> _state.update {
                // Amount, reference and remarks survive a type switch; unpinnedCredit is reset by
                // the init collector once the observed party key becomes blank.
                it.copy(
                    voucherType = action.type,
                    applyCreditMode = false,
                    selectedPartyId = "",
                    partySearchQuery = "",
                    settlement = null,
                    selectedBillIds = emptySet(),
                    pinnedAmounts = emptyMap(),
                    selectionTouched = false,
                )
            }
            is VoucherAction.SelectParty -> _state.update {
                // Clearing the settlement hides the previous party's bills until the collector
                // emits this party's; with selectionTouched false, that emission selects all of
                // its open bills.
                it.copy(
                    selectedPartyId = action.partyId,
                    partySearchQuery = action.partyName,
                    settlement = null,
                    selectedBillIds = emptySet(),
                    pinnedAmounts = emptyMap(),
                    selectionTouched = false,
                )
            }
            is VoucherAction.UpdatePartySearch -> _state.update { it.copy(partySearchQuery = action.query) }
            is VoucherAction.UpdateAmount -> _state.update {
                it.copy(amount = acceptedAmountEdit(it.amount, action.value))
            }
            is VoucherAction.UpdatePaymentMode -> _state.update { it.copy(paymentMode = action.mode) }
            is VoucherAction.UpdateReferenceNo -> _state.update { it.copy(referenceNo = action.value) }
            is VoucherAction.UpdateRemarks -> _state.update { it.copy(remarks = action.value) }
            is VoucherAction.ToggleBill -> _state.update { st ->
                val newIds = if (action.invoiceId in st.selectedBillIds) {
                    // Deselecting also drops the bill's pin below, so a later reselect starts
                    // unpinned.
                    st.selectedBillIds - action.invoiceId
                } else {
                    st.selectedBillIds + action.invoiceId
                }
                // Re-including clears any manual amount so the bill takes
                // leftover FIFO again until edited.
                st.copy(
                    selectedBillIds = newIds,
                    pinnedAmounts = st.pinnedAmounts - action.invoiceId,
                    selectionTouched = true,
                )
            }
            is VoucherAction.UpdateBillAmount -> _state.update { st ->
                val text = acceptedAmountEdit(st.pinnedAmounts[action.invoiceId], action.value)
                // The field text after acceptedAmountEdit decides the case; a blank result removes
                // the pin.
                val pinned = if (text.isBlank()) {
                    // Clearing a field means "auto again": unpin, bill returns
                    // to leftover FIFO.
                    st.pinnedAmounts - action.invoiceId
                } else {
                    // Pins are kept as text, as typed, and replace any earlier pin for the same
                    // bill.
                    st.pinnedAmounts + (action.invoiceId to text)
                }
                // Editing an amount marks the bill included.
                st.copy(
                    selectedBillIds = st.selectedBillIds + action.invoiceId,
                    pinnedAmounts = pinned,
                    selectionTouched = true,
                )
            }
            is VoucherAction.SetApplyCreditMode -> _state.update { st ->
                // Toggling clears pins and the touch flag and prefills the
                // amount from the unpinned credit when enabled.
                st.copy(
                    applyCreditMode = action.enabled,
                    amount = if (action.enabled) formatMoney(st.unpinnedCredit) else "",
                    pinnedAmounts = emptyMap(),
                    selectionTouched = false,
                )
            }
            is VoucherAction.ResetAllocation -> _state.update { st ->
                // Back to all open (non-opening-balance) bills selected, no pins.
                st.copy(
                    selectedBillIds = st.openBills.filterNot { it.isOpeningBalance }.map { it.invoiceId }.toSet(),
                    pinnedAmounts = emptyMap(),
                    selectionTouched = false,
                )
            }
            is VoucherAction.Save -> saveVoucher()
            is VoucherAction.DismissMessage -> _state.update { it.copy(message = null) }
        }
    }

    /**
     * Confirmation line after a save: for receipts it names the bills that
     * were settled and any amount kept on account.
     */
    private fun successMessage(current: VoucherUiState, amount: Double): String {
        // Supplier payments have no allocation, so their message is fixed.
        if (current.voucherType == VoucherType.PAYMENT) return "Payment saved successfully ✓"
        // Only bills that actually received money are counted or summarised.
        val rows = current.allocationRows.filter { it.selected && it.amount > 0.0 }
        val advance = current.advanceAmount
        if (current.applyCreditMode) {
            val count = rows.size
            // Pluralises by count: 1 gives "1 bill", 3 gives "3 bills".
            return "Applied ₹${formatMoney(amount)} from the customer's account to $count bill${if (count == 1) "" else "s"} ✓"
        }
        return buildString {
            append("Receipt of ₹${formatMoney(amount)} saved ✓")
            allocationSummary(rows)?.let { append(" — $it") }
            // The 0.005 threshold keeps a floating-point residue from being reported as an
            // advance.
            if (advance > 0.005) append("; ₹${formatMoney(advance)} kept on account")
        }
    }

    /**
     * Moves existing credit onto bills, so no amount, payment mode or reference is sent; only
     * selected rows with a positive amount are included, keyed by invoice id.
     */
    private suspend fun applyCredit(current: VoucherUiState) {
        allocationRepository.applyCreditToBills(
            current.selectedPartyId,
            sessionProvider.currentEmployeeId,
            current.allocationRows
                .filter { it.selected && it.amount > 0.0 }
                .associate { it.bill.invoiceId to it.amount },
        )
    }

    /**
     * Blank reference and remarks are sent as null; the allocation map is built the same way as in
     * applyCredit.
     */
    private suspend fun saveReceipt(current: VoucherUiState, amount: Double) {
        allocationRepository.saveReceipt(
            current.selectedPartyId,
            sessionProvider.currentEmployeeId,
            amount,
            current.paymentMode,
            current.referenceNo.ifBlank { null },
            current.remarks.ifBlank { null },
            current.allocationRows
                .filter { it.selected && it.amount > 0.0 }
                .associate { it.bill.invoiceId to it.amount },
        )
    }

    /**
     * The id is a random UUID and the voucher number is built from the current epoch milliseconds;
     * the clock is read twice, so number and timestamp may differ by a millisecond.
     */
    private suspend fun savePayment(current: VoucherUiState, amount: Double) {
        val payment = SupplierPaymentEntity(
            UUID.randomUUID().toString(),
            "PAY-${System.currentTimeMillis()}",
            current.selectedPartyId,
            System.currentTimeMillis(),
            amount,
            current.paymentMode,
            current.referenceNo.ifBlank { null },
            current.remarks.ifBlank { null }
        )
        repository.savePaymentVoucher(
            payment,
            current.selectedPartyId,
            amount
        )
    }

    /**
     * Works on one snapshot of the state; checks run in order (party, amount, allocation error),
     * and a failure only sets a message, leaving isSaving untouched.
     */
    private fun saveVoucher() {
        val current = _state.value
        // For example, "12.5" gives 12.5, while "abc" or "" give null and fail the check below.
        val amount = current.amount.toDoubleOrNull()
        if (current.selectedPartyId.isBlank()) {
            _state.update { it.copy(message = "Please select a party") }
            return
        }
        // Zero and negative amounts are rejected as well as unparsable text.
        if (amount == null || amount <= 0) {
            _state.update { it.copy(message = "Please enter a valid amount") }
            return
        }
        current.allocationError?.let { error ->
            _state.update { it.copy(message = error) }
            return
        }

        // Set before the coroutine starts, so the screen reflects the save immediately.
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                when {
                    // Credit mode is checked first, so it takes precedence over the voucher type.
                    current.applyCreditMode -> applyCredit(current)
                    current.voucherType == VoucherType.RECEIPT -> saveReceipt(current, amount)
                    else -> savePayment(current, amount)
                }
                _state.update {
                    // On success the whole state is replaced with defaults, keeping only the type
                    // and the message, which is built from the pre-save snapshot so it describes
                    // what was saved.
                    VoucherUiState(
                        voucherType = current.voucherType,
                        message = successMessage(current, amount)
                    )
                }
            } catch (e: Exception) {
                // On failure the entered data is kept for a retry; only isSaving is cleared and
                // the exception's message is shown.
                _state.update { it.copy(isSaving = false, message = "Error: ${e.message}") }
            }
        }
    }
}
