/*
 * Merges the latest collection rows, salesmen and allocations into one register UI state.
 */
package com.brarivex.app.ui.collectionregister

import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice

/**
 * Returns a copy of base with only these three fields replaced, so every other field keeps its
 * value from base.
 */
private fun combineCollectionRegisterState(
    base: CollectionRegisterUiState,
    allRows: List<CollectionWithDetails>,
    salesmen: List<EmployeeEntity>,
    allocations: List<PaymentAllocationWithInvoice>,
) = base.copy(
    allRows = allRows,
    salesmen = salesmen,
    selectedAllocations = allocations,
)
