package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.companyProfileIssues
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BillingViewModel(
    private val billingRepository: BillingRepository,
    private val schemeRepository: SchemeRepository,
    private val printService: InvoicePrintService,
    private val navigator: DesktopNavigator,
    private val sessionProvider: SessionProvider,
    private val documentNumbers: DocumentNumberRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(InternalState())

    init {
        // Catalogue: customers, items and stock kept in sync with the repository.
        viewModelScope.launch {
            combine(
                billingRepository.getActiveCustomers(),
                billingRepository.getActiveItems(),
                billingRepository.observeStockByItem(),
            ) { customers, items, stock -> Triple(customers, items, stock) }
                .collect { (customers, items, stock) ->
                    _state.update {
                        // combine emits only after all three sources have emitted once, so loading
                        // ends with a full catalogue.
                        it.copy(customers = customers, products = items, catalogStock = stock, isLoading = false)
                    }
                }
        }

        // Company origin state as a two-digit code, plus missing profile fields.
        viewModelScope.launch {
            val company = billingRepository.getCompany()
            // A null company or state gives an empty code; state 7 becomes "07".
            val code = company?.state?.code?.toString()?.padStart(2, '0') ?: ""
            _state.update {
                it.copy(companyStateCode = code, companyProfileIssues = companyProfileIssues(company))
            }
            // Rows priced before the code was loaded are recomputed with it.
            recalculateAllRows()
        }

        viewModelScope.launch {
            billingRepository.observeOpenOrders().collect { orders ->
                _state.update { it.copy(openOrders = orders) }
            }
        }

        // Orders handed over from elsewhere in the app to be billed here.
        viewModelScope.launch {
            navigator.pendingOrdersToBill
                .filterNotNull()
                .filterNot { it.isEmpty() }
                .collect { orders -> billFromOrders(orders) }
        }

        // Re-evaluate rebates whenever the customer or the billed items change.
        viewModelScope.launch {
            // distinctUntilChanged skips refreshes when unrelated fields change, and collectLatest
            // cancels a running refresh once newer input arrives.
            _state
                .map { rebateInputOf(it) }
                .distinctUntilChanged()
                .collectLatest { input -> refreshRebates(input) }
        }
    }

    /**
     * The initial value is mapped from the current internal state, so subscribers never see an
     * empty placeholder; upstream mapping stops 5 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<BillingUiState> = _state
        .map { mapToUiState(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), mapToUiState(_state.value))

    /** Per-item taxable value and base-unit quantity for the selected customer, or null without one. */
    private fun rebateInputOf(state: InternalState): RebateInput? {
        val customer = state.selectedCustomer ?: return null
        val valueByItem = HashMap<String, Double>()
        val qtyByItem = HashMap<String, Double>()
        state.lines.forEach { row ->
            val itemId = row.selectedItem?.id ?: return@forEach
            // Rows of the same item are summed; an unparseable amount counts as zero.
            valueByItem[itemId] = (valueByItem[itemId] ?: 0.0) + (row.taxableAmount.toDoubleOrNull() ?: 0.0)
            // A non-integer quantity counts as zero; 3 units at conversion 12 give 36 base units.
            val qtyBase = (row.quantity.toIntOrNull() ?: 0) * row.uomConversion
            qtyByItem[itemId] = (qtyByItem[itemId] ?: 0.0) + qtyBase
        }
        return RebateInput(customer.id, customer.channel, valueByItem, qtyByItem)
    }

}
