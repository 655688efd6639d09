package com.brarivex.app.ui.collectionregister

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import com.brarivex.app.ui.common.matchingQuery

/**
 * UI State for Collection Register
 */
data class CollectionRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",

    // The raw data the active filters are applied to
    val allRows: List<CollectionWithDetails> = emptyList(),

    // Party filter, multi-select (empty = all parties). Rows filter on exact membership.
    val partySearchQuery: String = "",
    val selectedParties: Set<String> = emptySet(),

    // Single-choice filters (null = all)
    val selectedSalesmanId: String? = null,
    val selectedPaymentMode: PaymentMode? = null,
    val handedOverFilter: HandedOverFilter = HandedOverFilter.ALL,

    // Populates the salesman filter options
    val salesmen: List<EmployeeEntity> = emptyList(),

    // Row detail (null = no row selected)
    val selectedId: String? = null,
    val selectedAllocations: List<PaymentAllocationWithInvoice> = emptyList(),
    val selectedProofUrl: String? = null,
    val selectedProofLoading: Boolean = false,
    val selectedProofFailed: Boolean = false,
    /** Whether the current actor may reverse collections from this screen. */
    val canReverse: Boolean = false,
    /** Non-null while the reverse confirmation is open. */
    val reverseTarget: CollectionWithDetails? = null,
    val reverseReason: String = "",
    val isReversing: Boolean = false,
    /** Non-null while the re-point invoice picker is open. */
    val repoint: RepointUiState? = null
) {
    /**
     * Recomputed on every read. The filters combine with AND, and a null or empty choice leaves
     * its filter open.
     */
    val rows: List<CollectionWithDetails>
        get() = allRows
            .filter { selectedParties.isEmpty() || it.partyName in selectedParties }
            .filter { selectedSalesmanId == null || it.employeeId == selectedSalesmanId }
            .filter { selectedPaymentMode == null || it.paymentMode == selectedPaymentMode }
            .filter {
                // An exhaustive when, so a new HandedOverFilter value will not compile until it
                // gets a branch here.
                when (handedOverFilter) {
                    HandedOverFilter.ALL -> true
                    HandedOverFilter.PENDING -> !it.isHandedOver
                    HandedOverFilter.HANDED_OVER -> it.isHandedOver
                }
            }

    /**
     * Sums only the filtered rows. Rows of 100.0 and 250.5 give 350.5, and an empty result gives
     * 0.0.
     */
    val totalAmount: Double
        get() = rows.sumOf { it.amount }

    /**
     * Looks up allRows rather than rows, so the detail panel keeps its row when the active filters
     * hide it. It is null when selectedId is null or matches no loaded row.
     */
    val selectedRow: CollectionWithDetails?
        get() = allRows.firstOrNull { it.id == selectedId }

    /** Only a positive, not yet reversed collection, by an actor allowed to reverse. */
    val selectedIsReversible: Boolean
        get() = canReverse && selectedRow?.let {
            // All three checks must pass. Zero or negative amounts, rows carrying a
            // reversedCollectionId and rows flagged reversed are all excluded.
            it.amount > 0.0 && it.reversedCollectionId == null && !it.isReversed
        } == true

    /** Re-pointing follows the same rules as reversing. */
    val selectedIsRepointable: Boolean
        get() = selectedIsReversible

    /** Distinct party names for the filter options (from all loaded rows). */
    val partyNames: List<String>
        get() = allRows.map { it.partyName }.distinct().sorted()

    /** [partyNames] narrowed by the search query. */
    val filteredPartyNames: List<String>
        get() = partyNames.matchingQuery(partySearchQuery)
}
