/*
 * Turns each combined snapshot of parties, items and per-item stock into the view model's customer
 * and item option lists. Both lists are rebuilt in full on every emission inside one atomic state
 * update, so they always reflect the same snapshot.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.utils.availableUomOptions
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BillingStateCollector(
    private val viewModel: BillingViewModel,
) : FlowCollector<Triple<List<PartyEntity>, List<ItemEntity>, Map<String, Int>>> {
    override suspend fun emit(value: Triple<List<PartyEntity>, List<ItemEntity>, Map<String, Int>>) {
        val (customers, items, stockMap) = value
        viewModel._state.update { current ->
            current.copy(
                customers = customers.map {
                    CustomerOption(
                        id = it.id,
                        name = it.name,
                        gstin = it.gstin,
                        channel = it.channel,
                        creditLimit = it.creditLimit,
                        pendingBalance = it.pendingBalance,
                        state = it.state,
                    )
                },
                items = items.map {
                    // Items with no entry in the stock map get zero available base stock. The list
                    // is then ordered by inStock descending and, on ties, by lowercase name, so
                    // letter case does not affect the order.
                    BillingItemOption(
                        id = it.id,
                        name = it.name,
                        availableUoms = it.availableUomOptions(),
                        availableBaseStock = stockMap[it.id] ?: 0,
                    )
                }.sortedWith(compareByDescending<BillingItemOption> { opt -> opt.inStock }.thenBy { opt -> opt.name.lowercase() }),
            )
        }
    }
}
