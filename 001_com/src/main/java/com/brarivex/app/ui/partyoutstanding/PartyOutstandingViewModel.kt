/*
 * Builds the party outstanding aging report. The private UI state holds the as-of date, party
 * type, sort and hide-settled switch, and each change restarts three repository queries through
 * the LatestTransform classes. The public state combines that UI state with active parties,
 * invoices, customer credits and supplier payments. buildRows turns these into one row per party,
 * after which the rows are filtered, sorted and totalled. onEvent is the only place the UI state
 * changes, while export reads the latest computed rows and reports through a one-shot effect
 * channel.
 */
package com.brarivex.app.ui.partyoutstanding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.aging.AgingEngine
import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.PartyOutstandingRepository
import com.brarivex.app.settlement.SettlementEngine
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * When hideSettled is on, a row is dropped only if both its outstanding and its credit are at or
 * below 0.005. For example, 0.004 and 0.0 is hidden, while 0.006 and 0.0 is kept.
 */
private const val SETTLED_EPSILON = 0.005

/**
 * repository is internal so that the transform classes in this package can call its queries.
 */
class PartyOutstandingViewModel(
    internal val repository: PartyOutstandingRepository,
    private val exportService: ExportService,
) : ViewModel() {

    /**
     * Starts at the end of today, with the date text built from that same epoch so the field and
     * the queries agree.
     */
    private val _uiState = MutableStateFlow(
        PartyOutstandingUiState(
            asOfDate = RegisterDateUtils.endOfDay(),
            asOfDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay()),
        ),
    )

    /**
     * Not keyed on the UI state; buildRows filters parties by type on each recompute.
     */
    private val partiesFlow = repository.getAllActiveParties()
    /**
     * Any change to _uiState, including sort or hideSettled, restarts this query. transformLatest
     * cancels the previous one first.
     */
    private val invoicesFlow = _uiState.transformLatest(InvoicesLatestTransform(this))
    /**
     * Also runs when suppliers are shown, because it ignores partyType. Collections are read only
     * for customers, but allocations are used for both sides.
     */
    private val customerCreditsFlow = _uiState.transformLatest(CreditsLatestTransform(this))
    /**
     * Fetched for both party types, but only supplier rows read it.
     */
    private val supplierPaymentsFlow = _uiState.transformLatest(SupplierPaymentsLatestTransform(this))

    /**
     * BUFFERED lets sends complete without a waiting collector until the buffer fills.
     * receiveAsFlow delivers each effect to a single collector.
     */
    private val _effect = Channel<PartyOutstandingEffect>(Channel.BUFFERED)
    val effect = _effect.receiveAsFlow()

    /**
     * combine emits only after all five sources have emitted once; until then the value is the
     * bare initial UI state. WhileSubscribed(5000) keeps the queries alive for five seconds after
     * the last subscriber leaves.
     */
    val state: StateFlow<PartyOutstandingUiState> = combine(
        _uiState,
        partiesFlow,
        invoicesFlow,
        customerCreditsFlow,
        supplierPaymentsFlow,
    ) { base, parties, invoicesReturnsMemos, customerCredits, supplierPayments ->
        val allRows = buildRows(
            parties = parties,
            invoicesReturnsMemos = invoicesReturnsMemos,
            collections = customerCredits.collections,
            paymentAllocations = customerCredits.allocations,
            supplierPayments = supplierPayments,
            partyType = base.partyType,
            asOfDate = base.asOfDate,
        )
        val filtered = if (base.hideSettled) {
            allRows.filter { it.totalOutstanding > SETTLED_EPSILON || it.creditBalance > SETTLED_EPSILON }
        } else {
            allRows
        }
        val sorted = applySort(filtered, base.sortField, base.sortDirection)
        // Totals come from the filtered, sorted rows, so hidden rows never add to them.
        base.copy(
            rows = sorted,
            totalCurrent = sorted.sumOf { it.current },
            totalDays31to60 = sorted.sumOf { it.days31to60 },
            totalDays61to90 = sorted.sumOf { it.days61to90 },
            totalDays90Plus = sorted.sumOf { it.days90Plus },
            totalCreditBalance = sorted.sumOf { it.creditBalance },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    /**
     * Bundles the two credit query results so they fill one slot of the five-way combine.
     */
    internal data class CustomerCredits(
        val collections: List<CollectionWithDetails>,
        val allocations: List<PaymentAllocationEntity>,
    )

    /**
     * Returns one row per party of the selected type, in the parties' order, including parties
     * with no invoices.
     */
    private fun buildRows(
        parties: List<PartyEntity>,
        invoicesReturnsMemos: List<InvoiceEntity>,
        collections: List<CollectionWithDetails>,
        paymentAllocations: List<PaymentAllocationEntity>,
        supplierPayments: List<SupplierPaymentWithDetails>,
        partyType: PartyType,
        asOfDate: Long,
    ): List<PartyOutstandingRow> {
        val billType = if (partyType == PartyType.CUSTOMER) InvoiceType.SALES else InvoiceType.PURCHASE
        val returnType = if (partyType == PartyType.CUSTOMER) InvoiceType.SALES_RETURN else InvoiceType.PURCHASE_RETURN
        // Only customers have sales memos. A memo with a sourceMemoId is treated as a return
        // against that memo, and one without it as a bill.
        val memos = if (partyType == PartyType.CUSTOMER) {
            invoicesReturnsMemos.filter { it.type == InvoiceType.SALES_MEMO }
        } else {
            emptyList()
        }
        // Bills are the party's sales or purchase invoices plus memos that are not memo returns.
        val invoices = invoicesReturnsMemos.filter { it.type == billType } +
            memos.filter { it.sourceMemoId == null }
        val invoicesByParty = invoices.groupBy { it.partyId }
        val memoReturnsByParty = memos
            .filter { it.sourceMemoId != null }
            .groupBy { it.partyId }
        val returnsByParty = invoicesReturnsMemos
            .filter { it.type == returnType }
            .groupBy { it.partyId }
        val collectionsByParty = collections.groupBy { it.partyId }
        // Supplier payments are keyed by supplierId, which is matched against party.id below.
        val paymentsBySupplier = supplierPayments.groupBy { it.supplierId }
        val allocsByParty = paymentAllocations.groupBy { it.partyId }

        return parties.filter { it.type == partyType }.map { party ->
            val returns = returnsByParty[party.id].orEmpty()
            val allocs = allocsByParty[party.id].orEmpty()
            // Per-invoice settled amounts from allocations, linked returns and memo returns
            val settledByInvoice = (
                allocs.map { it.invoiceId to it.amount } +
                    returns.mapNotNull { ret -> ret.originalInvoiceId?.let { it to ret.grandTotal } } +
                    memoReturnsByParty[party.id].orEmpty().mapNotNull { ret ->
                        ret.sourceMemoId?.let { it to -ret.grandTotal }
                    }
                )
                .groupBy({ it.first }, { it.second })
                .mapValues { (_, amounts) -> amounts.sum() }
            // An invoice with no allocations or linked returns enters with a settled amount of
            // 0.0.
            val bills = invoicesByParty[party.id].orEmpty().map { inv ->
                SettlementEngine.Bill(
                    inv.id,
                    inv.invoiceNumber,
                    inv.timestamp,
                    inv.grandTotal,
                    settledByInvoice[inv.id] ?: 0.0,
                    0.0,
                )
            }
            val totalPayments = if (partyType == PartyType.CUSTOMER) {
                collectionsByParty[party.id].orEmpty().sumOf { it.amount }
            } else {
                paymentsBySupplier[party.id].orEmpty().sumOf { it.amount }
            }
            // Only PAYMENT-kind allocations use up payments; other kinds still count in
            // settledByInvoice but are not subtracted here.
            val usedByAlloc = allocs
                .filter { it.kind == AllocationKind.PAYMENT }
                .sumOf { it.amount }
            val unallocatedReturns = returns
                .filter { it.originalInvoiceId == null }
                .sumOf { it.grandTotal }
            // For example, payments of 500, payment allocations of 300 and unlinked returns of 50
            // give 250 of credit.
            val creditAvailable = totalPayments - usedByAlloc + unallocatedReturns
            // resolve takes the bills, the opening balance and that credit. Its bills' outstanding
            // amounts feed aging, and its unappliedCredit becomes the row's creditBalance.
            val settlement = SettlementEngine.resolve(bills, party.openingBalance, creditAvailable)
            // Credits are passed as 0.0, so payments and returns reach aging only through the
            // reduced outstanding amounts from settlement.
            val aging = AgingEngine.computeAging(
                invoices = settlement.bills.map {
                    AgingEngine.AgingInvoice(
                        timestamp = it.date,
                        amount = it.outstanding,
                    )
                },
                totalCredits = 0.0,
                asOfDate = asOfDate,
            )
            PartyOutstandingRow(
                partyId = party.id,
                partyName = party.name,
                current = aging.buckets.current,
                days31to60 = aging.buckets.days31to60,
                days61to90 = aging.buckets.days61to90,
                days90Plus = aging.buckets.days90Plus,
                creditBalance = settlement.unappliedCredit,
            )
        }
    }

    /**
     * The chosen field drives compareBy, and DESC reverses that comparator. sortedWith is stable,
     * so rows with equal keys keep buildRows order.
     */
    private fun applySort(
        rows: List<PartyOutstandingRow>,
        field: AgingSortField,
        direction: SortDirection,
    ): List<PartyOutstandingRow> {
        val comparator: Comparator<PartyOutstandingRow> = when (field) {
            AgingSortField.NAME -> compareBy { it.partyName }
            AgingSortField.CURRENT -> compareBy { it.current }
            AgingSortField.DAYS_31_60 -> compareBy { it.days31to60 }
            AgingSortField.DAYS_61_90 -> compareBy { it.days61to90 }
            AgingSortField.DAYS_90_PLUS -> compareBy { it.days90Plus }
            AgingSortField.TOTAL -> compareBy { it.totalOutstanding }
        }
        return if (direction == SortDirection.DESC) {
            rows.sortedWith(comparator.reversed())
        } else {
            rows.sortedWith(comparator)
        }
    }

    /**
     * Every branch except Export goes through _uiState.update. Each such change restarts the three
     * date-keyed queries and recomputes state.
     */
    fun onEvent(action: PartyOutstandingAction) {
        when (action) {
            is PartyOutstandingAction.UpdateAsOfDateText -> {
                // Keeps at most eight digits, so "ab12-34" becomes "1234".
                val sanitized = action.text.filter { it.isDigit() }.take(8)
                // When parsing gives null, asOfDate keeps its old value while the text still shows
                // the partial input, so a half-typed date does not change the report.
                val epoch = RegisterDateUtils.rawDigitsToEpoch(sanitized, startOfDay = false)
                _uiState.update {
                    it.copy(
                        asOfDate = epoch ?: it.asOfDate,
                        asOfDateText = sanitized,
                    )
                }
            }

            is PartyOutstandingAction.PickAsOfDate -> {
                // Moves the picked day to its last millisecond, 23:59:59.999, in the device's
                // default time zone.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                _uiState.update {
                    it.copy(
                        asOfDate = cal.timeInMillis,
                        asOfDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis),
                    )
                }
            }

            is PartyOutstandingAction.SetPartyType -> {
                // Switching party type also changes which invoice types the invoice query
                // requests.
                _uiState.update { it.copy(partyType = action.partyType) }
            }

            is PartyOutstandingAction.ToggleHideSettled -> {
                _uiState.update { it.copy(hideSettled = !it.hideSettled) }
            }

            is PartyOutstandingAction.ToggleSort -> {
                // Choosing the same field flips the direction, and a new field starts at DESC. For
                // example, from NAME, picking CURRENT twice gives CURRENT DESC and then CURRENT
                // ASC.
                _uiState.update {
                    if (it.sortField == action.field) {
                        val next = if (it.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC
                        it.copy(sortDirection = next)
                    } else {
                        it.copy(sortField = action.field, sortDirection = SortDirection.DESC)
                    }
                }
            }

            is PartyOutstandingAction.Export -> triggerExport(action.format)
        }
    }

    /**
     * Exports the rows last computed by state, which are already filtered and in display order.
     */
    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            val rows = state.value.rows
            if (rows.isEmpty()) {
                emitEffect(PartyOutstandingEffect.ShowSnackbar("No outstanding data to export"))
                return@launch
            }
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            val exportRows = rows.map { r ->
                listOf(
                    r.partyName,
                    "%.2f".format(r.current),
                    "%.2f".format(r.days31to60),
                    "%.2f".format(r.days61to90),
                    "%.2f".format(r.days90Plus),
                    "%.2f".format(r.totalOutstanding),
                    "%.2f".format(r.creditBalance),
                )
            }
            // The header order must match the column order built for each row above.
            val request = ExportRequest(
                suggestedFileName = "Party_Outstanding",
                headers = listOf(
                    "Party", "Current", "31-60 Days", "61-90 Days",
                    "90+ Days", "Total Outstanding", "Credit Balance",
                ),
                rows = exportRows,
                format = format,
            )
            val result = exportService.export(request)
            // On success the result value is shown in the message; a failure without a message
            // falls back to "Export failed".
            val message = result.fold(
                onSuccess = { "Exported: $it" },
                onFailure = { it.message ?: "Export failed" },
            )
            emitEffect(PartyOutstandingEffect.ShowSnackbar(message))
        }
    }

    /**
     * Sends in its own coroutine so the caller never suspends on a full buffer.
     */
    private fun emitEffect(effect: PartyOutstandingEffect): Job = viewModelScope.launch {
        _effect.send(effect)
    }
}
