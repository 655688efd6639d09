package com.brarivex.app.di

import com.brarivex.app.ui.collectionregister.CollectionRegisterViewModel
import com.brarivex.app.ui.employees.EmployeesViewModel
import com.brarivex.app.ui.expense.ExpenseViewModel
import com.brarivex.app.ui.expenseregister.ExpenseRegisterViewModel
import com.brarivex.app.ui.handover.HandoverViewModel
import com.brarivex.app.ui.partyledger.PartyLedgerViewModel
import com.brarivex.app.ui.settings.BeatPlanViewModel
import com.brarivex.app.ui.settings.InvoiceSeriesViewModel
import com.brarivex.app.ui.settings.LockDateViewModel
import com.brarivex.app.ui.stockadjustmentregister.AdjustmentRegisterViewModel
import com.brarivex.app.ui.supplierpaymentsregister.SupplierPaymentRegisterViewModel
import com.brarivex.app.ui.vanloading.VanLoadViewModel
import com.brarivex.app.ui.vanloads.VanLoadsReportViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin view-model factories: each one resolves its constructor dependencies from the scope.

private fun createExpenseViewModel(scope: Scope, it: ParametersHolder) = ExpenseViewModel(
    repository = scope.get(),
    sessionProvider = scope.get(),
)

/**
 * Each scope.get() resolves by the declared parameter type with no qualifier, so a missing Koin
 * definition throws only when this view model is first requested, not at startup.
 */
private fun createVanLoadViewModel(scope: Scope, it: ParametersHolder) = VanLoadViewModel(
    repository = scope.get(),
    billingRepository = scope.get(),
    memoRepository = scope.get(),
    documentPrintService = scope.get(),
    paymentAllocationRepository = scope.get(),
)

private fun createAdjustmentRegisterViewModel(scope: Scope, it: ParametersHolder) = AdjustmentRegisterViewModel(
    repository = scope.get(),
    exportService = scope.get(),
)

private fun createExpenseRegisterViewModel(scope: Scope, it: ParametersHolder) = ExpenseRegisterViewModel(
    repository = scope.get(),
    exportService = scope.get(),
)

private fun createVanLoadsReportViewModel(scope: Scope, it: ParametersHolder) =
    VanLoadsReportViewModel(
        repository = scope.get(),
        exportService = scope.get(),
    )

/**
 * Six lookups run on every creation; a new constructor parameter wired with scope.get() compiles
 * even without a matching definition, then fails here at runtime.
 */
private fun createCollectionRegisterViewModel(scope: Scope, it: ParametersHolder) =
    CollectionRegisterViewModel(
        repository = scope.get(),
        exportService = scope.get(),
        reversalRepo = scope.get(),
        sessionProvider = scope.get(),
        allocationRepository = scope.get(),
        proofRepository = scope.get(),
    )

private fun createSupplierPaymentRegisterViewModel(
    scope: Scope,
    it: ParametersHolder,
) = SupplierPaymentRegisterViewModel(
    repository = scope.get(),
    exportService = scope.get(),
)

/**
 * Each call builds a new view model; whether its dependencies are shared depends on how each one
 * is declared in Koin (single or factory).
 */
private fun createHandoverViewModel(scope: Scope, it: ParametersHolder) = HandoverViewModel(
    handoverRepository = scope.get(),
    reversalRepo = scope.get(),
    sessionProvider = scope.get(),
    syncTrigger = scope.get(),
)

private fun createEmployeesViewModel(scope: Scope, it: ParametersHolder) =
    EmployeesViewModel(
        repository = scope.get(),
        fieldSeats = scope.get(),
    )

private fun createLockDateViewModel(scope: Scope, it: ParametersHolder) =
    LockDateViewModel(
        repository = scope.get(),
        sessionProvider = scope.get(),
    )

private fun createBeatPlanViewModel(scope: Scope, it: ParametersHolder) =
    BeatPlanViewModel(
        repository = scope.get(),
        sessionProvider = scope.get(),
    )

/**
 * No qualifier is passed, so if two of these parameters ever share a type, both receive the same
 * definition.
 */
private fun createInvoiceSeriesViewModel(scope: Scope, it: ParametersHolder) =
    InvoiceSeriesViewModel(
        repository = scope.get(),
        numberRepository = scope.get(),
        identity = scope.get(),
        sessionProvider = scope.get(),
    )

/**
 * Named arguments tie each lookup to its parameter, so reordering the constructor cannot swap
 * dependencies.
 */
private fun createPartyLedgerViewModel(scope: Scope, it: ParametersHolder) =
    PartyLedgerViewModel(
        repository = scope.get(),
        invoicePrintService = scope.get(),
        exportService = scope.get(),
        reprintInvoiceUseCase = scope.get(),
        shareInvoiceUseCase = scope.get(),
    )
