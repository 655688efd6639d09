/*
 * Drives a party ledger screen. User actions arrive through onEvent and change a private
 * MutableStateFlow, and the public state combines that flow with the repository's live list of
 * active parties to build the party picker. Selecting a party or changing either date calls
 * loadLedger, which keeps collecting the party's ledger revisions and rebuilds the entries and
 * totals on each emission. Choosing an entry loads its invoice detail, which reprint and share
 * then need. One ledger job and one detail job are tracked, and the old one is cancelled before a
 * new one starts, while snackbar messages travel through a buffered channel.
 */
package com.brarivex.app.ui.partyledger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareFeedback
import com.brarivex.app.repository.LedgerEntry
import com.brarivex.app.repository.LedgerEntryType
import com.brarivex.app.repository.PartyLedgerRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import com.brarivex.app.usecase.ShareInvoiceUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PartyLedgerViewModel(
    private val repository: PartyLedgerRepository,
    private val printService: InvoicePrintService,
    private val exportService: ExportService,
    private val reprintInvoiceUseCase: ReprintInvoiceUseCase,
    private val shareInvoiceUseCase: ShareInvoiceUseCase
) : ViewModel() {

    /**
     * The initial range runs from RegisterDateUtils.startOfMonth() to endOfDay(), and the text
     * fields hold the same two values as raw digits so that the typed and picked forms start out
     * in agreement.
     */
    private val _uiState = MutableStateFlow(
        PartyLedgerUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    /**
     * Holds the long-running collector started by loadLedger; it is cancelled when the query
     * changes and before every reload.
     */
    private var ledgerJob: Job? = null
    /**
     * Holds the invoice-detail load started by selectEntry; loadLedger and selectEntry cancel it
     * so a stale bill cannot land.
     */
    private var detailJob: Job? = null

    // ── One-shot snackbar signals to the UI, buffered.
    private val _effect = Channel<PartyLedgerEffect>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each effect to a single collector, and the buffered channel lets send
     * return without waiting while the buffer has room.
     */
    val effect: Flow<PartyLedgerEffect> = _effect.receiveAsFlow()

    /**
     * Recomputes whenever the UI state or the party list emits, and overwrites the parties and
     * filteredParties fields on each pass.
     */
    val state: StateFlow<PartyLedgerUiState> = combine(
        _uiState,
        repository.getAllActiveParties()
    ) { ui, parties ->
        val options = parties.map { PartyOption(it.id, it.name, it.type) }
        // A blank query shows every party; otherwise the match is a case-insensitive substring, so
        // "ar" matches both "Arun" and "Star Mart".
        val filtered = if (ui.partyQuery.isBlank()) options
        else options.filter { it.name.contains(ui.partyQuery, ignoreCase = true) }
        ui.copy(parties = options, filteredParties = filtered)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    fun onEvent(action: PartyLedgerAction) {
        when (action) {
            is PartyLedgerAction.UpdatePartyQuery -> {
                // Cancelling stops the previous party's live collector, which would otherwise
                // refill ledgerEntries after they are cleared below.
                ledgerJob?.cancel()
                _uiState.update {
                    it.copy(partyQuery = action.query, selectedParty = null, ledgerEntries = emptyList(), isLoading = false)
                }
            }
            is PartyLedgerAction.SelectParty -> {
                val p = action.party
                _uiState.update {
                    // A null party clears the selection and empties the query text.
                    it.copy(selectedParty = p, partyQuery = p?.name ?: "")
                }
                if (p != null) loadLedger()
            }
            is PartyLedgerAction.UpdateFromDateText -> {
                // Strips everything but digits and keeps at most eight, so "12-34-5678x9" becomes
                // "12345678".
                val digits = action.text.filter { it.isDigit() }.take(8)
                // When the digits do not parse, the result is null and fromDate keeps its previous
                // value, while the text still shows what was typed.
                val epoch = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update {
                    it.copy(
                        fromDate = epoch ?: it.fromDate,
                        fromDateText = digits
                    )
                }
                // Auto-refresh if a party is already selected
                if (_uiState.value.selectedParty != null) loadLedger()
            }
            is PartyLedgerAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update {
                    it.copy(
                        toDate = epoch ?: it.toDate,
                        toDateText = digits
                    )
                }
                if (_uiState.value.selectedParty != null) loadLedger()
            }
            is PartyLedgerAction.PickFromDate -> {
                // Truncates the picked instant to midnight in the device's default time zone, so
                // the whole chosen day falls inside the range.
                val start = java.util.Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(java.util.Calendar.HOUR_OF_DAY, 0)
                    set(java.util.Calendar.MINUTE, 0)
                    set(java.util.Calendar.SECOND, 0)
                    set(java.util.Calendar.MILLISECOND, 0)
                }.timeInMillis
                _uiState.update {
                    it.copy(fromDate = start, fromDateText = RegisterDateUtils.epochToRawDigits(start))
                }
                if (_uiState.value.selectedParty != null) loadLedger()
            }
            is PartyLedgerAction.PickToDate -> {
                // Pushes the picked instant to the last millisecond of its day so the end date is
                // inclusive.
                val end = java.util.Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(java.util.Calendar.HOUR_OF_DAY, 23)
                    set(java.util.Calendar.MINUTE, 59)
                    set(java.util.Calendar.SECOND, 59)
                    set(java.util.Calendar.MILLISECOND, 999)
                }.timeInMillis
                _uiState.update {
                    it.copy(toDate = end, toDateText = RegisterDateUtils.epochToRawDigits(end))
                }
                if (_uiState.value.selectedParty != null) loadLedger()
            }
            is PartyLedgerAction.SelectEntry -> selectEntry(action.entry)

            // ── Reprint ───────────────────────────────────────────────────────
            is PartyLedgerAction.ReprintInvoice -> triggerReprint()

            // ── WhatsApp Share ────────────────────────────────────────────────
            is PartyLedgerAction.ShareOnWhatsApp -> triggerShare()

            // ── Export ────────────────────────────────────────────────────────
            is PartyLedgerAction.Export -> {
                viewModelScope.launch {
                    // Exports only the entries currently held in state; when the list is empty, a
                    // snackbar is shown and no file is produced.
                    val entries = state.value.ledgerEntries
                    if (entries.isEmpty()) {
                        _effect.send(
                            PartyLedgerEffect.ShowSnackbar("No transactions to export")
                        )
                        return@launch
                    }
                    val partyName = state.value.selectedParty?.name ?: "Party"
                    // Charge and payment cells stay blank unless the amount is above zero, while
                    // the balance is always printed, so a charge of 1500.0 becomes "1500.00" and a
                    // zero payment becomes "".
                    val rows = entries.map { e ->
                        listOf(
                            RegisterDateUtils.formatDate(e.date),
                            e.particulars,
                            if (e.chargeAmount > 0) "%.2f".format(e.chargeAmount) else "",
                            if (e.paymentAmount > 0) "%.2f".format(e.paymentAmount) else "",
                            "%.2f".format(e.runningBalance)
                        )
                    }
                    // Customer parties get customer headings; every other type, or no selected
                    // party, gets the other wording.
                    val wording = LedgerWording.forParty(state.value.selectedParty?.type == PartyType.CUSTOMER)
                    val request = ExportRequest(
                        suggestedFileName = "Ledger_${partyName.replace(" ", "_")}",
                        headers = listOf(
                            "Date", "Particulars",
                            wording.exportChargeHeading,
                            wording.exportCreditHeading,
                            "Balance"
                        ),
                        rows = rows,
                        format = action.format
                    )
                    val result = exportService.export(request)
                    val message = result.fold(
                        onSuccess = { "Exported: $it" },
                        onFailure = { it.message ?: "Export failed" }
                    )
                    _effect.send(PartyLedgerEffect.ShowSnackbar(message))
                }
            }
        }
    }

    // ── Reprint ───────────────────────────────────────────────────────────────

    private fun triggerReprint() {
        // Does nothing until an invoice detail has loaded for the selected entry.
        val detail = _uiState.value.invoiceDetail ?: return
        // Return entries reprint as a Debit/Credit Note, not an Invoice.
        val selectedEntry = _uiState.value.ledgerEntries
            .find { it.id == _uiState.value.selectedEntryId }
        val isReturn = selectedEntry?.entryType == LedgerEntryType.RETURN
        val isCustomerLedger = _uiState.value.selectedParty?.type == PartyType.CUSTOMER
        // The label only changes the success message; the receipt itself is always built the same
        // way, as a duplicate copy of detail.invoiceId.
        val docLabel = when {
            isReturn && isCustomerLedger -> "Credit Note"
            isReturn -> "Debit Note"
            else -> "Invoice"
        }

        // Set before launching and cleared on both exit paths, the missing-receipt branch and the
        // print result.
        _uiState.update { it.copy(isReprinting = true) }
        viewModelScope.launch {
            val receipt = reprintInvoiceUseCase.buildReceipt(
                invoiceId = detail.invoiceId,
                copy = InvoiceCopy.DUPLICATE
            )
            if (receipt == null) {
                _uiState.update { it.copy(isReprinting = false) }
                _effect.send(
                    PartyLedgerEffect.ShowSnackbar("Print failed: document details not found")
                )
                return@launch
            }
            val result = printService.print(receipt)
            _uiState.update { it.copy(isReprinting = false) }
            val message = result.fold(
                onSuccess = { "$docLabel reprinted successfully \u2713" },
                onFailure = { "Print failed: ${it.message}" }
            )
            _effect.send(PartyLedgerEffect.ShowSnackbar(message))
        }
    }

    // ── WhatsApp Share ────────────────────────────────────────────────────────

    private fun triggerShare() {
        val detail = _uiState.value.invoiceDetail ?: return
        // The flag is checked and set on the calling thread before launch, so a quick second tap
        // is ignored instead of starting another share.
        if (_uiState.value.isSharing) return
        _uiState.update { it.copy(isSharing = true) } // re-entry guard
        viewModelScope.launch {
            val result = shareInvoiceUseCase(detail.invoiceId)
            val message = result.fold(
                onSuccess = { InvoiceShareFeedback.message(it) },
                onFailure = { InvoiceShareFeedback.errorMessage(it) }
            )
            _effect.send(PartyLedgerEffect.ShowSnackbar(message))
            // The flag is cleared only after the message has been queued, so the button stays
            // disabled until feedback is on its way.
            _uiState.update { it.copy(isSharing = false) }
        }
    }

    // ── Entry selection ───────────────────────────────────────────────────────

    private fun selectEntry(entry: LedgerEntry?) {
        // A previous detail load is cancelled first so it cannot overwrite the detail of the entry
        // chosen now.
        detailJob?.cancel()

        // Deselecting, or tapping the opening-balance row, clears both the selection and any
        // detail shown.
        if (entry == null ||
            entry.entryType == LedgerEntryType.OPENING_BALANCE
        ) {
            _uiState.update {
                it.copy(selectedEntryId = null, invoiceDetail = null, isLoadingDetail = false)
            }
            return
        }

        // These entries are selectable but have no invoice detail to load
        if (entry.entryType == LedgerEntryType.PAYMENT ||
            entry.entryType == LedgerEntryType.WRITE_OFF ||
            entry.entryType == LedgerEntryType.REVERSAL
        ) {
            _uiState.update {
                it.copy(selectedEntryId = entry.id, invoiceDetail = null, isLoadingDetail = false)
            }
            return
        }

        // With no selected party, an empty name is passed to getInvoiceDetail.
        val partyName = _uiState.value.selectedParty?.name ?: ""

        // Clears the old detail right away so the previous bill does not show while the new one
        // loads.
        _uiState.update {
            it.copy(selectedEntryId = entry.id, invoiceDetail = null, isLoadingDetail = true)
        }

        detailJob = viewModelScope.launch {
            val detail = repository.getInvoiceDetail(entry.id, partyName)
            // Guard: only apply if this entry is still selected
            if (_uiState.value.selectedEntryId == entry.id) {
                _uiState.update {
                    it.copy(invoiceDetail = detail, isLoadingDetail = false)
                }
            }
        }
    }

    // ── Ledger loading (live) ─────────────────────────────────────────────────

    private fun loadLedger() {
        // The dates are captured once here and reused on every revision, which is why each date
        // change must call loadLedger again to take effect.
        val current = _uiState.value
        val party = current.selectedParty ?: return

        ledgerJob?.cancel()
        detailJob?.cancel()  // changing filters invalidates any open bill
        // Selection is reset because the chosen entry may not exist in the regenerated list.
        _uiState.update {
            it.copy(
                isLoading = true,
                selectedEntryId = null,
                invoiceDetail = null,
                isLoadingDetail = false
            )
        }

        ledgerJob = viewModelScope.launch {
            // Every revision emission rebuilds the whole ledger for the captured range rather than
            // patching it.
            repository.observeLedgerRevision(party.id).collect {
                // The party is re-read on each emission so changes such as a new opening balance
                // show up; if it is gone, the ledger empties but collection continues, because
                // return@collect ends only this emission.
                val freshParty = repository.getPartyById(party.id) ?: run {
                    _uiState.update { it.copy(ledgerEntries = emptyList(), isLoading = false) }
                    return@collect
                }
                val entries = repository.generateLedger(
                    party = freshParty,
                    fromDate = current.fromDate,
                    toDate = current.toDate
                )
                // Period summaries exclude the first row, the opening balance.
                val periodRows = entries.drop(1)
                // For rows of opening 500, charge 200 (balance 700) and payment 100 (balance 600),
                // the closing balance is 600, charges total 200 and payments total 100; an empty
                // list falls back to the party's opening balance.
                _uiState.update {
                    it.copy(
                        ledgerEntries = entries,
                        isLoading = false,
                        closingBalance = entries.lastOrNull()?.runningBalance ?: freshParty.openingBalance,
                        totalCharges = periodRows.sumOf { e -> e.chargeAmount },
                        totalPayments = periodRows.sumOf { e -> e.paymentAmount }
                    )
                }
            }
        }
    }
}
