/*
 * Receives supplier and item pairs and writes them into the view model's state as option lists,
 * replacing both lists on each emission.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.ui.common.toTransactionItemOption
import com.brarivex.app.ui.common.toTransactionSupplierOption
import kotlinx.coroutines.flow.update

private class PurchaseReturnStateSupplierCollector(
    private val viewModel: PurchaseReturnViewModel
) : kotlinx.coroutines.flow.FlowCollector<Pair<List<PartyEntity>, List<ItemEntity>>> {
    override suspend fun emit(value: Pair<List<PartyEntity>, List<ItemEntity>>) {
        val (suppliers, items) = value
        // The copy keeps every other field of the current state, and update reruns the lambda if
        // the state changes meanwhile.
        viewModel._state.update { current ->
            current.copy(
                suppliers = suppliers.map { it.toTransactionSupplierOption() },
                items = items.map { it.toTransactionItemOption() }
            )
        }
    }
}
