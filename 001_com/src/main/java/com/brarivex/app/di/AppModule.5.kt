package com.brarivex.app.di

import com.brarivex.app.export.ExportService
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.CustomerPerformanceRepository
import com.brarivex.app.repository.GstSummaryRepository
import com.brarivex.app.repository.Gstr1Repository
import com.brarivex.app.repository.Gstr3bRepository
import com.brarivex.app.repository.HomeDashboardRepository
import com.brarivex.app.repository.ItemPerformanceRepository
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.repository.SalesByBrandRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.StockLedgerRepository
import com.brarivex.app.repository.StockStatementRepository
import com.brarivex.app.repository.VisitRepository
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.billing.BillingViewModel
import com.brarivex.app.ui.gstr3b.Gstr3bViewModel
import com.brarivex.app.ui.gstsummary.GstSummaryViewModel
import com.brarivex.app.ui.home.HomeDashboardViewModel
import com.brarivex.app.ui.items.ItemsViewModel
import com.brarivex.app.ui.palette.CommandPaletteViewModel
import com.brarivex.app.ui.parties.PartiesViewModel
import com.brarivex.app.ui.purchase.PurchaseViewModel
import com.brarivex.app.ui.purchasereturn.PurchaseReturnViewModel
import com.brarivex.app.ui.reports.CustomerPerformanceViewModel
import com.brarivex.app.ui.reports.ItemPerformanceViewModel
import com.brarivex.app.ui.reports.SalesByBrandViewModel
import com.brarivex.app.ui.reports.StockLedgerViewModel
import com.brarivex.app.ui.route.RouteViewModel
import com.brarivex.app.ui.salesreturn.SalesReturnViewModel
import com.brarivex.app.ui.stockstatement.StockStatementViewModel
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

// ──────────────────────────────────────────────────────────────────────────
// ViewModels
// ──────────────────────────────────────────────────────────────────────────

val appModule = module {
    // Singleton — every ViewModel that navigates injects this same instance.
    single<DesktopNavigator> { DesktopNavigator() }

    // Each viewModel block builds a new instance per ViewModel owner, unlike the single navigator
    // above, so state held here is not shared between screens. Every get() is resolved by its
    // parameter's type when the ViewModel is created, so a type with no loaded definition fails at
    // that moment, not when the module loads.
    viewModel { CommandPaletteViewModel(navigator = get()) }
    viewModel { PartiesViewModel(repository = get()) }
    viewModel { RouteViewModel(partyRepository = get(), visitRepository = get(), orderRepository = get(), sessionProvider = get()) }
    viewModel { ItemsViewModel(repository = get()) }
    // Named arguments keep each get() tied to its parameter, so reordering the constructor does
    // not change the wiring.
    viewModel { BillingViewModel(billingRepository = get(), schemeRepository = get(), invoicePrintService = get(), navigator = get(), sessionProvider = get(), documentNumberRepository = get()) }
    viewModel { PurchaseViewModel(repository = get(), companySettingsRepository = get()) }
    // Purchase returns and sales returns both take ReprintInvoiceUseCase; each resolution follows
    // that type's own definition.
    viewModel { PurchaseReturnViewModel(purchaseRepository = get(), companySettingsRepository = get(), reprintInvoiceUseCase = get()) }
    viewModel { SalesReturnViewModel(billingRepository = get(), companySettingsRepository = get(), reprintInvoiceUseCase = get()) }
    viewModel { StockLedgerViewModel(repository = get(), exportService = get()) }
    viewModel { StockStatementViewModel(repository = get(), exportService = get()) }
    viewModel { HomeDashboardViewModel(repository = get(), navigator = get()) }
    viewModel { SalesByBrandViewModel(repository = get(), exportService = get()) }
    viewModel { ItemPerformanceViewModel(repository = get(), exportService = get()) }
    viewModel { CustomerPerformanceViewModel(repository = get(), exportService = get(), navigator = get()) }
    // GstSummary resolves two repositories by type, so GstSummaryRepository and Gstr1Repository
    // must stay distinct types for get() to tell them apart.
    viewModel { GstSummaryViewModel(repository = get(), exportService = get(), gstr1Repository = get()) }
    viewModel { Gstr3bViewModel(repository = get(), exportService = get()) }
}
