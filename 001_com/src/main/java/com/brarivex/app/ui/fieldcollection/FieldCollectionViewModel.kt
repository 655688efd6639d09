/*
 * Builds the screen state for the current employee's field collections: live pending items are
 * grouped by payment mode into physical (cash, cheque) and bank handover sections with rupee
 * totals, handed-over items from the last thirty days form the history, and reversed items go to a
 * separate list. The pending, handed-over and expanded-group flows are combined into one
 * StateFlow, and each combine pass also caches the raw lists so that getReceiptById can answer
 * synchronously. User actions either change the expanded group, which re-runs the combine, or send
 * a one-shot navigation effect through a channel.
 */
package com.brarivex.app.ui.fieldcollection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import com.brarivex.app.repository.CollectionProofRepository
import com.brarivex.app.repository.CollectionRegisterRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SessionProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FieldCollectionViewModel(
    private val collectionRepository: CollectionRegisterRepository,
    private val sessionProvider: SessionProvider,
    private val allocationRepository: PaymentAllocationRepository,
    private val proofRepository: CollectionProofRepository,
) : ViewModel() {

    /**
     * Null means no group is expanded; holding a single mode means at most one group shows its
     * items at a time.
     */
    private val expandedGroupFlow = MutableStateFlow<PaymentMode?>(null)
    /**
     * Each effect sent here reaches only one collector, once; when the buffer is full, send
     * suspends inside its launched coroutine instead of dropping the effect.
     */
    private val _effects = Channel<FieldCollectionEffect>(Channel.BUFFERED)
    val effects: Flow<FieldCollectionEffect> = _effects.receiveAsFlow()

    /**
     * Written only inside the combine lambda, so both lists stay empty until uiState has a
     * collector and every source has emitted once.
     */
    private var cachedPending = listOf<CollectionWithDetails>()
    private var cachedHandedOver = listOf<CollectionWithDetails>()

    /**
     * Computed once when the ViewModel is created, so the thirty-day window does not move while
     * the ViewModel lives.
     */
    private val thirtyDaysAgo = System.currentTimeMillis() - 30.days.inWholeMilliseconds

    /**
     * The flow builder defers reading the employee id until collection starts, and it reads the id
     * again each time WhileSubscribed restarts the upstream.
     */
    private val pendingFlow = flow { emitAll(collectionRepository.getPendingCollectionsByEmployee(getEmployeeId())) }
    private val handedOverFlow = flow { emitAll(collectionRepository.getHandedOverCollectionsByEmployee(getEmployeeId(), thirtyDaysAgo)) }

    /**
     * combine emits only after each of the three sources has produced a value; until then
     * collectors see the default FieldCollectionUiState().
     */
    val uiState: StateFlow<FieldCollectionUiState> = combine(
        pendingFlow,
        handedOverFlow,
        expandedGroupFlow,
    ) { pending, handedOver, expanded ->
        cachedPending = pending
        cachedHandedOver = handedOver
        buildUiState(pending, handedOver, expanded)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), FieldCollectionUiState())

    private fun getEmployeeId(): String = sessionProvider.currentEmployeeId

    fun onEvent(action: FieldCollectionAction) {
        when (action) {
            is FieldCollectionAction.ToggleGroup -> {
                // Toggling the mode that is already expanded collapses it, and any other mode
                // replaces it: with CASH expanded, ToggleGroup(CASH) gives null and
                // ToggleGroup(CHEQUE) gives CHEQUE.
                expandedGroupFlow.value = if (expandedGroupFlow.value == action.mode) null else action.mode
            }
            is FieldCollectionAction.SelectReceipt -> {
                viewModelScope.launch {
                    _effects.send(FieldCollectionEffect.NavigateToReceipt(action.receipt.id))
                }
            }
        }
    }

    /**
     * Pending items come first in the search, so if an id appears in both lists, the pending entry
     * is returned.
     */
    fun getReceiptById(id: String): CollectionReceiptUiState? =
        (cachedPending + cachedHandedOver).find { it.id == id }?.toReceiptUiState()

    private fun buildUiState(
        pending: List<CollectionWithDetails>,
        handedOver: List<CollectionWithDetails>,
        expanded: PaymentMode?,
    ): FieldCollectionUiState {
        // Items with a non-null reversedCollectionId are left out of every list on the screen;
        // only the isReversed flag decides between the live and reversed lists.
        val livePending = pending.filter { it.reversedCollectionId == null && !it.isReversed }
        val reversedPending = pending.filter { it.reversedCollectionId == null && it.isReversed }

        val byMode = livePending.groupBy { it.paymentMode }
        // Groups follow the declaration order of PaymentMode.entries rather than the order of the
        // data, and groupFor drops any mode that has no live items.
        val physicalHandover = PaymentMode.entries
            .filter { isPhysicalHandover(it) }
            .mapNotNull { mode -> groupFor(byMode, expanded, mode) }

        val bankHandover = PaymentMode.entries
            .filter { !isPhysicalHandover(it) }
            .mapNotNull { mode -> groupFor(byMode, expanded, mode) }

        // Totals count only live pending items. For example, a live cash item of 500.0 and a live
        // item of 200.0 in a non-physical mode give ₹500.00, ₹200.00 and a grand total of ₹700.00.
        val physicalTotal = livePending.filter { isPhysicalHandover(it.paymentMode) }.sumOf { it.amount }
        val bankTotal = livePending.filter { !isPhysicalHandover(it.paymentMode) }.sumOf { it.amount }
        val physicalTotalFormatted = formatAmount(physicalTotal)
        val bankTotalFormatted = formatAmount(bankTotal)
        val combinedTotalFormatted = formatAmount(physicalTotal + bankTotal)

        val handedOverItems = handedOver
            .filter { it.reversedCollectionId == null && !it.isReversed }
            .map { it.toReceiptUiState() }

        // Reversed pending items are listed before reversed handed-over ones.
        val reversedItems = (reversedPending + handedOver.filter { it.reversedCollectionId == null && it.isReversed })
            .map { it.toReceiptUiState() }

        return FieldCollectionUiState(
            physicalTotal = physicalTotalFormatted,
            bankTotal = bankTotalFormatted,
            grandTotal = combinedTotalFormatted,
            physicalGroups = physicalHandover,
            bankGroups = bankHandover,
            expandedMode = expanded,
            historyItems = handedOverItems,
            reversedItems = reversedItems,
            isLoading = false,
            hasPending = livePending.isNotEmpty(),
        )
    }

    private fun isPhysicalHandover(mode: PaymentMode): Boolean =
        mode == PaymentMode.CASH || mode == PaymentMode.CHEQUE

    /**
     * The grouping separator comes from the default locale, so 1234567.5 becomes ₹1,234,567.50
     * under an English locale.
     */
    private fun formatAmount(amount: Double): String =
        String.format("\u20B9%,.2f", amount)

    suspend fun proofImageUrl(collectionId: String): String? = proofRepository.proofImageUrl(collectionId)

    fun observeAllocations(collectionId: String): Flow<List<PaymentAllocationWithInvoice>> =
        allocationRepository.observeAllocationsForCollection(collectionId)

    /**
     * Only the expanded mode gets its item list built; every other group carries just its total
     * and count.
     */
    private fun groupFor(
        byMode: Map<PaymentMode, List<CollectionWithDetails>>,
        expanded: PaymentMode?,
        mode: PaymentMode,
    ): CollectionGroupUiState? {
        val items = byMode[mode] ?: emptyList()
        if (items.isEmpty()) return null
        return CollectionGroupUiState(
            mode = mode,
            label = mode.displayName,
            total = formatAmount(items.sumOf { it.amount }),
            count = items.size,
            items = if (expanded == mode) items.map { it.toReceiptUiState() } else emptyList(),
        )
    }

    private fun CollectionWithDetails.toReceiptUiState(): CollectionReceiptUiState =
        CollectionReceiptUiState(
            id = id,
            partyName = partyName,
            amount = String.format("\u20B9%,.2f", amount),
            amountValue = amount,
            datetime = timestampFormat.format(Date(timestamp)),
            paymentMode = paymentMode,
            isHandedOver = isHandedOver,
            proofImagePath = proofImagePath,
            proofObjectKey = proofObjectKey,
            isReversed = isReversed,
        )

    companion object {
        // Shared by all instances, and the locale is fixed when the companion object is first
        // initialised.
        private val timestampFormat = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
    }
}
