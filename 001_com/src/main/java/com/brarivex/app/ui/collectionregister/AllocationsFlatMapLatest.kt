/*
 * Streams the payment allocations for a possibly null collection id, emitting an empty list when
 * there is no id.
 */
package com.brarivex.app.ui.collectionregister

import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

private suspend fun CollectionRegisterViewModel.allocationsTransform(
    collector: FlowCollector<List<PaymentAllocationWithInvoice>>,
    id: String?,
) {
    val flow: Flow<List<PaymentAllocationWithInvoice>> =
        if (id == null) {
            // With no id there is nothing to query, so one empty list is emitted and the flow then
            // completes.
            flowOf(emptyList())
        } else {
            allocationRepository.observeAllocationsForCollection(id)
        }
    // emitAll forwards each list the chosen flow emits until it completes or collection is
    // cancelled.
    collector.emitAll(flow)
}
