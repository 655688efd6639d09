/*
 * Holds one immutable snapshot of a party ledger screen: the party list with a query-filtered
 * subset and a selection, a date range kept as both numbers and text, the ledger entries with
 * their totals, and an optional selected entry with its invoice detail and progress flags.
 */
package com.brarivex.app.ui.partyledger

import com.brarivex.app.repository.LedgerEntry
import com.brarivex.app.repository.LedgerInvoiceDetail

/**
 * Every field has a default, so the no-argument constructor gives an empty state with no party or
 * entry selected, zero dates and totals, empty text, and all flags false; changes are presumably
 * made with copy().
 */
data class PartyLedgerUiState(
    val parties: List<PartyOption> = emptyList(),
    val filteredParties: List<PartyOption> = emptyList(),
    val partyQuery: String = "",
    val selectedParty: PartyOption? = null,
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val ledgerEntries: List<LedgerEntry> = emptyList(),
    val isLoading: Boolean = false,
    val closingBalance: Double = 0.0,
    val totalCharges: Double = 0.0,
    val totalPayments: Double = 0.0,
    val selectedEntryId: String? = null,
    val invoiceDetail: LedgerInvoiceDetail? = null,
    val isLoadingDetail: Boolean = false,
    val isReprinting: Boolean = false,
    val isSharing: Boolean = false
)
