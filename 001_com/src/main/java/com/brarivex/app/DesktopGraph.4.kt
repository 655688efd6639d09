package com.brarivex.app

import com.brarivex.app.database.AppDatabase
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BookExportDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.DocumentCounterDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.LocalTenantDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.PurchaseDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.dao.SettlementDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.di.storageHttpClient
import com.brarivex.app.export.BookExportWriter
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportService
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.licensing.DeviceIdentity
import com.brarivex.app.licensing.FieldSeatProvider
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.network.CollectionProofApi
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.numbering.CounterIdentity
import com.brarivex.app.printing.InvoicePdfWriter
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.printing.VanDocumentPrintService
import com.brarivex.app.repository.AdjustmentRegisterRepository
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.BookExportRepository
import com.brarivex.app.repository.CollectionProofRepository
import com.brarivex.app.repository.CounterSeatRepository
import com.brarivex.app.repository.DesktopSyncPendingCountsRepository
import com.brarivex.app.repository.ExpenseRegisterRepository
import com.brarivex.app.repository.ExpenseRepository
import com.brarivex.app.repository.LocalTenantGuard
import com.brarivex.app.repository.LoginRepository
import com.brarivex.app.repository.OrderManagementRepository
import com.brarivex.app.repository.SessionExpiredSignal
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.SessionStore
import com.brarivex.app.session.DesktopCounterCodeStore
import com.brarivex.app.session.DesktopLastLoginStore
import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.sync.DesktopSyncOrchestrator
import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.sync.NetworkChecker
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.ui.SidebarPreferenceStore
import com.brarivex.app.ui.bookexport.BookExportViewModel
import com.brarivex.app.ui.counters.CounterSeatsViewModel
import com.brarivex.app.ui.license.LicenseGateViewModel
import com.brarivex.app.ui.login.DesktopLoginViewModel
import com.brarivex.app.ui.ordermanagement.OrdersManagementViewModel
import com.brarivex.app.ui.sync.DesktopManualSyncTrigger
import com.brarivex.app.ui.sync.DesktopSyncStateHolder
import com.brarivex.app.ui.sync.DesktopSyncViewModel
import com.brarivex.app.ui.theme.ThemePreferenceStore

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Qualifier for the application-wide coroutine scope.
val AppScope: StringQualifier = named("AppScope")

// Module graph of the desktop app: the already-built services handed in here are
// bound as singletons, the rest are constructed from the graph.
fun desktopAppModule(
    crashReporter: CrashReporter,
    database: AppDatabase,
    apiService: DesktopApiService,
    storageClient: HttpClient,
    themePrefsNode: String,
    sidebarPrefsNode: String,
    desktopOrchestrator: DesktopSyncOrchestrator,
    sessionManager: DesktopSessionManager,
    authApiService: AuthApiService,
    counterPrefsNode: String,
    lastLoginPrefsNode: String,
    sessionExpiredSignal: SessionExpiredSignal,
    machineCode: String,
    desktopClient: HttpClient,
    baseUrl: String,
    appScope: CoroutineScope,
    licenseManager: DesktopLicenseManager,
): Module = module {
    // Instances built by the caller are bound as they are; Koin does not construct them.
    single { crashReporter }
    single { database }
    single { CollectionProofApi(apiService) }
    // Bound under the storageHttpClient qualifier, so it does not satisfy an unqualified
    // get<HttpClient>().
    single(storageHttpClient) { storageClient }
    single { CollectionProofRepository(get(), get(), get()) }
    // Each DAO takes its own connection from the database, created once because the DAO is a
    // single.
    single { MasterDataDao(database.masterDataConnection()) }
    single { RouteDao(database.routeConnection()) }
    single { ItemDao(database.itemConnection()) }
    single { CategoryDao(database.categoryConnection()) }
    single { BrandDao(database.brandConnection()) }
    single { PriceTierDao(database.priceTierConnection()) }
    single { PriceTierSlabDao(database.priceTierSlabConnection()) }
    single { SchemeDao(database.schemeConnection()) }
    single { SchemeSlabDao(database.schemeSlabConnection()) }
    single { SchemeItemDao(database.schemeItemConnection()) }
    single { SchemeApplicationDao(database.schemeApplicationConnection()) }
    single { BatchDao(database.batchConnection()) }
    single { PurchaseDao(database.purchaseConnection()) }
    single { TransactionDao(database.transactionConnection()) }
    single { SupplierPaymentDao(database.supplierPaymentConnection()) }
    single { InvoiceRegisterDao(database.invoiceRegisterConnection()) }
    single { PartyLedgerDao(database.partyLedgerConnection()) }
    single { OrderDao(database.orderConnection()) }
    single { VisitDao(database.visitConnection()) }
    single { SettlementDao(database.settlementConnection()) }
    single { CollectionRegisterDao(database.collectionRegisterConnection()) }
    single { FieldCollectionDao(database.fieldCollectionConnection()) }
    single { AdjustmentDao(database.adjustmentConnection()) }
    single { ExpenseDao(database.expenseConnection()) }
    single { PaymentAllocationDao(database.paymentAllocationConnection()) }
    single { VanLoadDao(database.vanLoadConnection()) }
    single { DocumentCounterDao(database.documentCounterConnection()) }
    single { Gstr1Dao(database.gstr1Connection()) }
    single { Gstr3bDao(database.gstr3bConnection()) }
    single { Gstr2bDao(database.gstr2bConnection()) }
    single { SalesMemoDao(database.salesMemoConnection()) }
    single { LocalTenantDao(database.localTenantConnection()) }
    single { BookExportDao(database.bookExportConnection()) }
    single { BookExportRepository(get(), get(), get()) }
    single { BookExportWriter() }
    single { InvoicePrintService() }
    // Theme preference store; the prefs node name is passed in by the caller.
    single { ThemePreferenceStore(prefsNode = themePrefsNode) }
    // Sidebar preference store; its prefs node is separate from the theme store's.
    single { SidebarPreferenceStore(prefsNode = sidebarPrefsNode) }
    single { ExportService() }
    single { FileImportService() }
    single { InvoicePdfWriter() }
    single { InvoiceShareService() }
    single { VanDocumentPrintService() }

    // Sync trigger: an immediate request runs a sync; enqueue notifications need no reaction.
    single<SyncTrigger> {
        object : SyncTrigger {
            /**
             * The orchestrator is looked up on each request rather than captured when the trigger
             * is built; as a single, it is always the same instance.
             */
            override fun requestImmediateSync() { get<DesktopSyncOrchestrator>().syncNow() }
            override fun onSyncEnqueued() { /* nothing to react to */ }
        }
    }

    // Network checker that always reports online.
    single<NetworkChecker> {
        // Because this always returns true, callers that check connectivity never skip work for
        // being offline.
        object : NetworkChecker { override fun isOnline(): Boolean = true }
    }

    // ── Sync + Auth + Session ─────────────────────────────────────────────────
    single { apiService }
    single { OrderManagementRepository(get(), get()) }
    single { AdjustmentRepository(get(), get(), get(), get()) }
    single { AdjustmentRegisterRepository(get()) }
    single { ExpenseRepository(get(), get(), get(), get()) }
    single { ExpenseRegisterRepository(get()) }
    // Bound so that the SyncTrigger and the manual sync trigger resolve this orchestrator from the
    // graph.
    single { desktopOrchestrator }
    single { sessionManager }
    // SessionProvider resolves to the same DesktopSessionManager instance as the concrete binding
    // above, so session state read through either type is shared.
    single<SessionProvider> { sessionManager }
    single { authApiService }
    single { DesktopCounterCodeStore(get(), prefsNode = counterPrefsNode) }
    // Last-login store; the prefs node name is passed in by the caller.
    single { DesktopLastLoginStore(get(), prefsNode = lastLoginPrefsNode) }
    // Counter identity; the device code comes from the bound DeviceIdentity.
    single {
        // deviceCode is read once, when this singleton is first created, and kept for its
        // lifetime. DeviceIdentity is declared further down, which works because Koin builds
        // singles on first lookup, not in declaration order.
        CounterIdentity(
            counterCodeStore = get<DesktopCounterCodeStore>(),
            orgIdProvider = get(),
            deviceCode = get<com.brarivex.app.licensing.DeviceIdentity>().get(),
        )
    }
    // Koin fills all ten positional get() calls by parameter type; a new parameter of an unbound
    // type fails at first lookup, not at startup.
    single { SessionStore(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { sessionExpiredSignal }
    // Wraps the machineCode passed in; CounterIdentity takes its device code from this binding.
    single { DeviceIdentity(machineCode) }
    single { LocalTenantGuard(get(), get()) }
    // Explicit type arguments pin these arguments to specific bindings rather than leaving them to
    // inference.
    single { LoginRepository(get(), get(), get<DesktopCounterCodeStore>(), get<DesktopLastLoginStore>(), get<DesktopSessionManager>(), get(), get<LocalTenantGuard>(), get()) }
    // desktopClient and baseUrl are passed in directly because neither is bound in this module.
    single { CounterSeatRepository(desktopClient, baseUrl, get<DesktopCounterCodeStore>()) }
    // Only lookups that pass the AppScope qualifier get this scope; an unqualified
    // get<CoroutineScope>() does not match this binding.
    single(AppScope) { appScope }
    // Any unqualified request for this dispatcher's type resolves to Dispatchers.IO.
    single { kotlinx.coroutines.Dispatchers.IO }
    // The scope must be fetched with AppScope, since it is bound only under that qualifier.
    single { DesktopSyncWorker(sessionManager, get(), get(), get(), get<CoroutineScope>(qualifier = AppScope)) }

    single { licenseManager }
    // FieldSeatProvider is the same licenseManager object, not a second license manager.
    single<FieldSeatProvider> { licenseManager }

    // ── Desktop ViewModels ────────────────────────────────────────────────────
    viewModel { LicenseGateViewModel(get()) }
    viewModel { BookExportViewModel(get()) }
    // licenseManager is the same instance bound as a single below, passed directly instead of
    // resolved.
    viewModel { CounterSeatsViewModel(licenseManager, get()) }
    viewModel { DesktopLoginViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { OrdersManagementViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
    // A single holder, so every screen that injects it sees the same sync state.
    single { DesktopSyncStateHolder(get(), get(), get(), get<DesktopSessionManager>()) }
    // Bridges the "Sync Now" action to the orchestrator.
    single { DesktopManualSyncTrigger(get()) }

    // Uses the app-wide scope, so this repository's work is tied to that scope's lifetime rather
    // than to any screen.
    single { DesktopSyncPendingCountsRepository(get(), get<DesktopSessionManager>(), get<CoroutineScope>(qualifier = AppScope)) }
    viewModel { DesktopSyncViewModel(get(), get()) }
}
