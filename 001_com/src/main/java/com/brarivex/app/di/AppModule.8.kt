package com.brarivex.app.di

import com.brarivex.app.ui.collection.CollectPaymentViewModel
import com.brarivex.app.ui.customer.AddCustomerViewModel
import com.brarivex.app.ui.customer.AllInvoicesViewModel
import com.brarivex.app.ui.customer.CustomerActionsViewModel
import com.brarivex.app.ui.customer.InvoiceDetailsViewModel
import com.brarivex.app.ui.customer.OrderDetailsViewModel
import com.brarivex.app.ui.fieldcollection.FieldCollectionViewModel
import com.brarivex.app.ui.offers.ActiveOffersViewModel
import com.brarivex.app.ui.order.OrderCartViewModel
import com.brarivex.app.ui.orders.OrderDetailViewModel
import com.brarivex.app.ui.orders.OrdersListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/* ---------- per-screen ViewModel factories ---------- */

// Parameters are read positionally with type checking; dependencies come from the scope.
private fun Scope.customerActionsViewModel(p: ParametersHolder) = CustomerActionsViewModel(
    partyId = p.component1(),
    sessionProvider = get(),
    orderRepository = get(),
    visitRepository = get(),
    invoiceRepository = get(),
    allocationRepository = get(),
)

private fun Scope.activeOffersViewModel(p: ParametersHolder) = ActiveOffersViewModel(
    partyId = p.component1(),
    itemRepository = get(),
    schemeRepository = get(),
)

/**
 * Any parameters passed are ignored; everything comes from the scope.
 */
private fun Scope.addCustomerViewModel(p: ParametersHolder) = AddCustomerViewModel(partyRepository = get())

private fun Scope.allInvoicesViewModel(p: ParametersHolder) = AllInvoicesViewModel(
    partyId = p.component1(), invoiceRepository = get(), allocationRepository = get(),
)

/**
 * Expects three parameters: serverOrderId, partyId, partyName, in that order.
 */
private fun Scope.orderDetailsViewModel(p: ParametersHolder) = OrderDetailsViewModel(
    serverOrderId = p.component1(),
    partyId = p.component2(),
    partyName = p.component3(),
    orderRepository = get(),
    invoiceRepository = get(),
    vanLoadRepository = get(),
    allocationRepository = get(),
)

private fun Scope.invoiceDetailsViewModel(p: ParametersHolder) = InvoiceDetailsViewModel(
    invoiceId = p.component1(),
    getInvoiceDetails = get(),
    shareInvoiceUseCase = get(),
    allocationRepository = get(),
)

/**
 * Callers must pass partyId, partyName, existingOrderId in that order, because existingOrderId is
 * read as the third parameter even though it is the last constructor argument.
 */
private fun Scope.orderCartViewModel(p: ParametersHolder) = OrderCartViewModel(
    partyId = p.component1(),
    partyName = p.component2(),
    itemRepository = get(),
    orderRepository = get(),
    sessionProvider = get(),
    syncTrigger = get(),
    schemeRepository = get(),
    visitRepository = get(),
    existingOrderId = p.component3(),
)

/**
 * Reads no parameters, so the list is not tied to one party.
 */
private fun Scope.ordersListViewModel(p: ParametersHolder) = OrdersListViewModel(
    orderRepository = get(), sessionProvider = get(), vanLoadRepository = get(),
)

/**
 * Takes one summary parameter, unlike orderDetailsViewModel, which takes ids and a name.
 */
private fun Scope.orderDetailViewModel(p: ParametersHolder) = OrderDetailViewModel(
    summary = p.component1(),
    orderRepository = get(),
    invoiceRepository = get(),
    vanLoadRepository = get(),
    allocationRepository = get(),
)

/**
 * Expects partyId then partyName.
 */
private fun Scope.collectPaymentViewModel(p: ParametersHolder) = CollectPaymentViewModel(
    partyId = p.component1(),
    partyName = p.component2(),
    sessionProvider = get(),
    collectionRepository = get(),
    allocationRepository = get(),
    syncTrigger = get(),
)

/**
 * Reads no parameters; the view model is built only from scope dependencies.
 */
private fun Scope.fieldCollectionViewModel(p: ParametersHolder) = FieldCollectionViewModel(
    registerRepository = get(),
    sessionProvider = get(),
    allocationRepository = get(),
    proofRepository = get(),
)
