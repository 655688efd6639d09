package com.brarivex.app.di

import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportService
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.DailySalesReportRepository
import com.brarivex.app.repository.OrderRegisterRepository
import com.brarivex.app.repository.PartyOutstandingRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.PurchaseReconciliationRepository
import com.brarivex.app.repository.PurchaseRegisterRepository
import com.brarivex.app.repository.ReturnRegisterRepository
import com.brarivex.app.repository.SalesMemoRepository
import com.brarivex.app.repository.SalesRegisterRepository
import com.brarivex.app.repository.SalesmanReportRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.repository.VoucherRepository
import com.brarivex.app.repository.WriteOffRegisterRepository
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.dailysalesreport.DailySalesReportViewModel
import com.brarivex.app.ui.orderregister.OrderRegisterViewModel
import com.brarivex.app.ui.outstandingbills.OutstandingBillsViewModel
import com.brarivex.app.ui.partyoutstanding.PartyOutstandingViewModel
import com.brarivex.app.ui.purchasereconciliation.PurchaseReconciliationViewModel
import com.brarivex.app.ui.purchaseregister.PurchaseRegisterViewModel
import com.brarivex.app.ui.returnregister.ReturnRegisterKind
import com.brarivex.app.ui.returnregister.ReturnRegisterViewModel
import com.brarivex.app.ui.salesmanreport.SalesmanDayActivityViewModel
import com.brarivex.app.ui.salesmanreport.SalesmanReportViewModel
import com.brarivex.app.ui.salesmemoregister.SalesMemoRegisterViewModel
import com.brarivex.app.ui.salesregister.SalesRegisterViewModel
import com.brarivex.app.ui.settings.CompanySettingsViewModel
import com.brarivex.app.ui.stockadjustment.StockAdjustmentViewModel
import com.brarivex.app.ui.terms.TermsGateViewModel
import com.brarivex.app.ui.voucher.VoucherViewModel
import com.brarivex.app.ui.writeoffregister.WriteOffRegisterViewModel
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import com.brarivex.app.usecase.ShareInvoiceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each dependency is resolved from the Koin scope each time this runs. A type with no definition
 * makes get throw when the ViewModel is built, not when the module loads.
 */
private fun purchaseReconciliationViewModelDefinition(
    scope: Scope,
    parameters: ParametersHolder,
): PurchaseReconciliationViewModel {
    return PurchaseReconciliationViewModel(
        repository = scope.get<PurchaseReconciliationRepository>(),
        importService = scope.get<FileImportService>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun salesRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesRegisterViewModel {
    // Besides its own register repository, this ViewModel needs the van load and payment
    // allocation repositories and both invoice use cases. All of them must be resolvable wherever
    // this screen is built.
    return SalesRegisterViewModel(
        repository = scope.get<SalesRegisterRepository>(),
        vanLoadRepository = scope.get<VanLoadRepository>(),
        paymentAllocationRepository = scope.get<PaymentAllocationRepository>(),
        invoicePrintService = scope.get<InvoicePrintService>(),
        exportService = scope.get<ExportService>(),
        reprintUseCase = scope.get<ReprintInvoiceUseCase>(),
        shareInvoiceUseCase = scope.get<ShareInvoiceUseCase>(),
    )
}

private fun purchaseRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): PurchaseRegisterViewModel {
    return PurchaseRegisterViewModel(
        repository = scope.get<PurchaseRegisterRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

// The register kind is passed in as the first definition parameter.
private fun returnRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): ReturnRegisterViewModel {
    // component1 reads the first parameter by position and type, so the caller must pass the kind
    // first. A missing or differently typed parameter fails at creation time, not at compile time.
    return ReturnRegisterViewModel(
        kind = parameters.component1<ReturnRegisterKind>(),
        repository = scope.get<ReturnRegisterRepository>(),
        reprintUseCase = scope.get<ReprintInvoiceUseCase>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun orderRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): OrderRegisterViewModel {
    return OrderRegisterViewModel(
        repository = scope.get<OrderRegisterRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun dailySalesReportViewModelDefinition(scope: Scope, parameters: ParametersHolder): DailySalesReportViewModel {
    // This is the only definition here that resolves DesktopNavigator, so building this screen
    // requires a navigator definition.
    return DailySalesReportViewModel(
        repository = scope.get<DailySalesReportRepository>(),
        exportService = scope.get<ExportService>(),
        navigator = scope.get<DesktopNavigator>(),
    )
}

private fun salesmanReportViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesmanReportViewModel {
    return SalesmanReportViewModel(
        repository = scope.get<SalesmanReportRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun partyOutstandingViewModelDefinition(scope: Scope, parameters: ParametersHolder): PartyOutstandingViewModel {
    return PartyOutstandingViewModel(
        repository = scope.get<PartyOutstandingRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

// Employee id and name are passed in as the first two definition parameters.
private fun salesmanDayActivityViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesmanDayActivityViewModel {
    // Both parameters are String, so swapping them at the call site still compiles and silently
    // shows the id as the name.
    return SalesmanDayActivityViewModel(
        employeeId = parameters.component1<String>(),
        employeeName = parameters.component2<String>(),
        repository = scope.get<SalesmanReportRepository>(),
    )
}

private fun companySettingsViewModelDefinition(scope: Scope, parameters: ParametersHolder): CompanySettingsViewModel {
    return CompanySettingsViewModel(repository = scope.get<CompanySettingsRepository>())
}

private fun voucherViewModelDefinition(scope: Scope, parameters: ParametersHolder): VoucherViewModel {
    return VoucherViewModel(
        repository = scope.get<VoucherRepository>(),
        paymentAllocationRepository = scope.get<PaymentAllocationRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

private fun outstandingBillsViewModelDefinition(scope: Scope, parameters: ParametersHolder): OutstandingBillsViewModel {
    return OutstandingBillsViewModel(
        repository = scope.get<PaymentAllocationRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

private fun writeOffRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): WriteOffRegisterViewModel {
    return WriteOffRegisterViewModel(
        repository = scope.get<WriteOffRegisterRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun salesMemoRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesMemoRegisterViewModel {
    return SalesMemoRegisterViewModel(
        repository = scope.get<SalesMemoRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun termsGateViewModelDefinition(scope: Scope, parameters: ParametersHolder): TermsGateViewModel {
    return TermsGateViewModel(
        repository = scope.get<CompanySettingsRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

private fun stockAdjustmentViewModelDefinition(scope: Scope, parameters: ParametersHolder): StockAdjustmentViewModel {
    return StockAdjustmentViewModel(
        repository = scope.get<AdjustmentRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}
