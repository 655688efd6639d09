/*
 * Recomputes live target rebates each time it is invoked with a rebate input, and writes them into
 * the view model's state as liveRebates.
 */
package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.update

internal class BillingRebateUpdater(
    private val viewModel: BillingViewModel,
) : suspend (BillingViewModel.RebateInput?) -> Unit {
    override suspend fun invoke(input: BillingViewModel.RebateInput?) {
        // A null input means there is nothing to price, so the rebates are cleared to an empty
        // list.
        val rebates = if (input == null) {
            emptyList()
        } else {
            viewModel.schemeRepository.computeTargetRebates(
                input.partyId,
                input.channel,
                System.currentTimeMillis(),
                input.valueByItem,
                input.qtyByItem,
            )
        }
        viewModel._state.update { it.copy(liveRebates = rebates) }
    }
}
