package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BillingViewModel : ViewModel() {

    private val _state = MutableStateFlow(InternalState())

    // Loads every pending field order of the given party into the bill.
    private fun onConsolidateOrders(partyId: String) {
        viewModelScope.launch {
            // Reads the state snapshot current when the coroutine starts.
            val ids = _state.value.pendingFieldOrders
                .filter { it.partyId == partyId }
                .map { it.id }
            // A party with no pending orders throws IllegalArgumentException here, so
            // loadOrdersIntoBill only receives non-empty lists.
            require(ids.isNotEmpty()) { "No open orders found for party $partyId" }
            loadOrdersIntoBill(ids)
        }
    }
}
