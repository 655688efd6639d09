/*
 * Receives paired customer and item entity lists and writes both into the view model's state as
 * transaction options, replacing the two lists together.
 */
package com.brarivex.app.ui.salesreturn

import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.ui.common.toTransactionCustomerOption
import com.brarivex.app.ui.common.toTransactionItemOption
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class SalesReturnStateCollector(
    private val viewModel: SalesReturnViewModel
) : FlowCollector<Pair<List<PartyEntity>, List<ItemEntity>>> {

    override suspend fun emit(value: Pair<List<PartyEntity>, List<ItemEntity>>) {
        val customers = value.first
        val items = value.second

        // update reruns the lambda if the state changed meanwhile, so copy keeps other fields
        // current and both lists change in one step.
        viewModel._state.update { state ->
            state.copy(
                customers = customers.map { it.toTransactionCustomerOption() },
                items = items.map { it.toTransactionItemOption() }
            )
        }
    }
}
