/*
 * Builds the desktop app's Koin dependency graph. `desktopAppModule` first builds the shared
 * infrastructure directly: the session-expired signal, the authenticated HTTP client, the auth,
 * API and license services, the master-data downloader and the sync orchestrator. It then
 * registers those exact objects in the module, so every lookup returns instances that already
 * exist. The order of construction matters: the signal comes before the client whose callback
 * raises it, the client comes before every service that uses it, and the license API is wrapped
 * before the manager receives it. Everything else is built lazily by Koin, either inline or
 * through top-level factory functions that take the current `Scope` and `ParametersHolder`.
 * `sessionManager` is the one session authority: the client reads its token, the license manager
 * and the sync worker ask it whether the user is logged in, and a session end clears it.
 */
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
import com.brarivex.app.di.IoDispatcher
import com.brarivex.app.di.StorageHttpClient
import com.brarivex.app.export.BookExportWriter
import com.brarivex.app.export.DesktopBookExportWriter
import com.brarivex.app.export.DesktopExportService
import com.brarivex.app.export.DesktopFileImportService
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportService
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.licensing.DesktopLicenseStore
import com.brarivex.app.licensing.DesktopMachineCode
import com.brarivex.app.licensing.DeviceIdentity
import com.brarivex.app.licensing.FieldSeatProvider
import com.brarivex.app.licensing.LicenseKeys
import com.brarivex.app.licensing.LicenseStatus
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.network.CollectionProofApi
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.network.DistroHttpClient
import com.brarivex.app.network.LicenseApiService
import com.brarivex.app.numbering.CounterIdentity
import com.brarivex.app.printing.DesktopInvoicePdfWriter
import com.brarivex.app.printing.DesktopInvoicePrintService
import com.brarivex.app.printing.DesktopInvoiceShareService
import com.brarivex.app.printing.DesktopVanDocumentPrintService
import com.brarivex.app.printing.InvoicePdfWriter
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.printing.PrintSettingsProvider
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
import com.brarivex.app.repository.RoomSyncCursorProvider
import com.brarivex.app.repository.SessionEndReason
import com.brarivex.app.repository.SessionExpiredSignal
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.SessionStore
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.session.DesktopCounterCodeStore
import com.brarivex.app.session.DesktopLastLoginStore
import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.session.DesktopSessionProvider
import com.brarivex.app.session.DesktopSessionStore
import com.brarivex.app.sync.DesktopSyncOrchestrator
import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.sync.MasterDataSyncDownloader
import com.brarivex.app.sync.NetworkChecker
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.NoOpCrashReporter
import com.brarivex.app.ui.DesktopSidebarPreferenceStore
import com.brarivex.app.ui.SidebarPreferenceStore
import com.brarivex.app.ui.bookexport.BookExportViewModel
import com.brarivex.app.ui.counters.CounterSeatsViewModel
import com.brarivex.app.ui.license.LicenseGateViewModel
import com.brarivex.app.ui.login.DesktopLoginViewModel
import com.brarivex.app.ui.ordermanagement.OrdersManagementViewModel
import com.brarivex.app.ui.sync.DesktopManualSyncTrigger
import com.brarivex.app.ui.sync.DesktopSyncStateHolder
import com.brarivex.app.ui.sync.DesktopSyncViewModel
import com.brarivex.app.ui.theme.DesktopThemePreferenceStore
import com.brarivex.app.ui.theme.ThemePreferenceStore

import io.ktor.client.HttpClient

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Named qualifier for the app-wide `CoroutineScope`. The module registers `appScope` under it, and
 * the sync worker resolves it with `get(AppScope)`, so an unqualified `CoroutineScope` request
 * does not match this definition.
 */
val AppScope = named("AppScope")

/**
 * Builds the Desktop Koin module.
 */
fun desktopAppModule(
    database: AppDatabase,
    appScope: CoroutineScope,
    sessionManager: DesktopSessionManager,
    baseUrl: String = ServerConfig.BASE_URL,
    bootstrapApiKey: String = ServerConfig.BOOTSTRAP_API_KEY,
    cursorProvider: SyncCursorProvider = RoomSyncCursorProvider(database.syncCursorDao()),
    machineCode: String = DesktopMachineCode.current(),
    licenseDirectory: File = File(System.getProperty("user.home"), "Distro"),
    licensePrefsNode: String = "com/brarivex/app/license",
    licensePublicKey: String = LicenseKeys.publicKey,
    themePrefsNode: String = "com/brarivex/app/theme",
    sidebarPrefsNode: String = "com/brarivex/app/sidebar",
    counterPrefsNode: String = "com/brarivex/app/desktop_counter",
    lastLoginPrefsNode: String = "com/brarivex/app/desktop_last_login",
    crashReporter: CrashReporter = NoOpCrashReporter,
    /**
     * Optionally decorates the production [LicenseApiService]; the default is the identity.
     */
    licenseApi: (LicenseApiService) -> LicenseApiService = { it },
): Module {
    // Created once per call of `desktopAppModule`. The client's callback raises this exact object,
    // and the module registers the same object, so anything that resolves `SessionExpiredSignal`
    // from Koin sees the raises coming from the HTTP layer.
    val desktopSessionExpiredSignal = SessionExpiredSignal()
    // The signal has to exist before the client is built, because the onSessionEnded lambda
    // captures it. The token is read through a lambda, so the client uses the session's current
    // token when it asks, not one fixed at build time.
    val desktopClient = DistroHttpClient.create(
        tokenProvider = { sessionManager.token() },
        onSessionEnded = { reason ->
            // Raise the signal first, then clear the session.
            desktopSessionExpiredSignal.raise(reason)
            sessionManager.clear()
        },
    )

    // Shares `desktopClient` with every other server-facing service here, so auth calls carry the
    // same token lookup and session-end handling. `baseUrl` and `bootstrapApiKey` default to
    // `ServerConfig` values and can be overridden by the caller.
    val desktopAuthApiService = AuthApiService(
        client = desktopClient,
        baseUrl = baseUrl,
        bootstrapApiKey = bootstrapApiKey,
    )

    // Its DAOs come straight from the `AppDatabase` accessors rather than from Koin. It receives
    // the same `cursorProvider` instance as the orchestrator below, and the orchestrator is handed
    // this downloader as `masterDataDownloader`.
    val desktopMasterDataSyncDownloader = MasterDataSyncDownloader(
        client = desktopClient,
        baseUrl = baseUrl,
        cursorProvider = cursorProvider,
        categoryDao = database.categoryDao(),
        brandDao = database.brandDao(),
        priceTierDao = database.priceTierDao(),
        priceTierSlabDao = database.priceTierSlabDao(),
        schemeDao = database.schemeDao(),
        schemeSlabDao = database.schemeSlabDao(),
        schemeItemDao = database.schemeItemDao(),
        schemeApplicationDao = database.schemeApplicationDao(),
        routeDao = database.routeDao(),
        masterDataDao = database.masterDataDao(),
        itemDao = database.itemDao(),
        batchDao = database.batchDao(),
        orderDao = database.orderDao(),
        transactionDao = database.transactionDao(),
        vanLoadDao = database.vanLoadDao(),
        paymentAllocationDao = database.paymentAllocationDao(),
        crashReporter = crashReporter,
    )

    // Separate client for object storage.
    val storageClient = DistroHttpClient.createForObjectStorage()
    // One instance serves three registrations: `CollectionProofApi`, `DesktopApiService` through
    // `apiService()`, and the orchestrator's `apiService`. It holds both the authenticated client
    // and the separate storage client.
    val desktopApiService = DesktopApiService(
        client = desktopClient,
        baseUrl = baseUrl,
        storageClient = storageClient,
    )

    // The licenseApi hook wraps the production service before the manager sees it. With the
    // default identity, the unwrapped service is used. isAuthenticated is a lambda, so the manager
    // checks the session at call time.
    val desktopLicenseApi = licenseApi(LicenseApiService(desktopClient, baseUrl))
    // `machineCode` goes to both the store and the manager. Its default comes from
    // `DesktopMachineCode.current()` and is evaluated once, when `desktopAppModule` is called.
    // With default arguments, the license files live in a "Distro" directory under the user's home
    // folder, and preferences live under the license prefs node.
    val desktopLicenseManager = DesktopLicenseManager(
        api = desktopLicenseApi,
        store = DesktopLicenseStore(
            machineCode = machineCode,
            licenseDirectory = licenseDirectory,
            prefsNode = licensePrefsNode,
            publicKey = licensePublicKey,
        ),
        appScope = appScope,
        machineCode = machineCode,
        appVersion = "26.10.0",
        isAuthenticated = { sessionManager.isLoggedIn() },
        crashReporter = crashReporter,
    )
    // An alias for the same manager object. The field-seat provider and the counter-seats view
    // model read its `status.value` each time they are asked, so they follow license changes
    // instead of holding an old status.
    val licenseManager = desktopLicenseManager

    // Pulls server-side changes into the local Room tables.
    val desktopSyncOrchestrator = DesktopSyncOrchestrator(
        apiService = desktopApiService,
        cursorProvider = cursorProvider,
        masterDataDao = database.masterDataDao(),
        categoryDao = database.categoryDao(),
        brandDao = database.brandDao(),
        priceTierDao = database.priceTierDao(),
        priceTierSlabDao = database.priceTierSlabDao(),
        schemeDao = database.schemeDao(),
        schemeSlabDao = database.schemeSlabDao(),
        schemeItemDao = database.schemeItemDao(),
        schemeApplicationDao = database.schemeApplicationDao(),
        routeDao = database.routeDao(),
        itemDao = database.itemDao(),
        batchDao = database.batchDao(),
        transactionDao = database.transactionDao(),
        supplierPaymentDao = database.supplierPaymentDao(),
        fieldCollectionDao = database.fieldCollectionDao(),
        visitDao = database.visitDao(),
        adjustmentDao = database.adjustmentDao(),
        expenseDao = database.expenseDao(),
        paymentAllocationDao = database.paymentAllocationDao(),
        vanLoadDao = database.vanLoadDao(),
        masterDataDownloader = desktopMasterDataSyncDownloader,
        crashReporter = crashReporter,
    )

    // Each `single` below is created on first resolution and then reused. Lambdas that only return
    // a value built above, such as `crashReporter` or `database`, make Koin hand out those exact
    // objects rather than new ones.
    return module {
        single<CrashReporter> { crashReporter }
        single<AppDatabase> { database }
        // Binds the prebuilt `DesktopApiService` under the `CollectionProofApi` type, which is the
        // type `CollectionProofRepository` resolves with its plain `get()`.
        single<CollectionProofApi> { desktopApiService }
        // Resolving HttpClient under the StorageHttpClient qualifier returns the object-storage
        // client, never desktopClient. Code that needs authenticated calls must go through the API
        // services instead.
        single<HttpClient>(StorageHttpClient) { storageClient }
        single<CollectionProofRepository> {
            // The IoDispatcher qualifier is not defined in this module. Resolving this repository
            // fails unless another loaded module supplies it.
            CollectionProofRepository(
                api = get(),
                ioDispatcher = get(qualifier = IoDispatcher),
            )
        }
        // These ten DAOs call the database accessor inline. The DAO definitions that follow get
        // the same result through the top-level factory functions, which ignore the scope and the
        // parameters.
        single<MasterDataDao> { database.masterDataDao() }
        single<RouteDao> { database.routeDao() }
        single<ItemDao> { database.itemDao() }
        single<CategoryDao> { database.categoryDao() }
        single<BrandDao> { database.brandDao() }
        single<PriceTierDao> { database.priceTierDao() }
        single<PriceTierSlabDao> { database.priceTierSlabDao() }
        single<SchemeDao> { database.schemeDao() }
        single<SchemeSlabDao> { database.schemeSlabDao() }
        single<SchemeItemDao> { database.schemeItemDao() }
        // From here the bound type is inferred from each factory's declared return type, so every
        // DAO is registered under its own interface.
        single { schemeApplicationDao(database, this, it) }
        single { batchDao(database, this, it) }
        single { purchaseDao(database, this, it) }
        single { transactionDao(database, this, it) }
        single { supplierPaymentDao(database, this, it) }
        single { invoiceRegisterDao(database, this, it) }
        single { partyLedgerDao(database, this, it) }
        single { orderDao(database, this, it) }
        single { visitDao(database, this, it) }
        single { settlementDao(database, this, it) }
        single { collectionRegisterDao(database, this, it) }
        single { fieldCollectionDao(database, this, it) }
        single { adjustmentDao(database, this, it) }
        single { expenseDao(database, this, it) }
        single { paymentAllocationDao(database, this, it) }
        single { vanLoadDao(database, this, it) }
        single { documentCounterDao(database, this, it) }
        single { gstr1Dao(database, this, it) }
        single { gstr3bDao(database, this, it) }
        single { gstr2bDao(database, this, it) }
        single { salesMemoDao(database, this, it) }
        single { localTenantDao(database, this, it) }
        single { bookExportDao(database, this, it) }

        // Registers the same `sessionManager` whose `token()` and `clear()` the HTTP client
        // already captured. `DesktopSessionProvider` and `IsLoggedInCheck` also receive this
        // instance directly rather than through `get()`.
        single<DesktopSessionManager> { sessionManager }
        single<CoroutineScope>(AppScope) { appScope }
        // Any unqualified request for a dispatcher resolves to Dispatchers.IO.
        single<CoroutineDispatcher> { Dispatchers.IO }
        single<SessionExpiredSignal> { desktopSessionExpiredSignal }
        single<AuthApiService> { desktopAuthApiService }
        // The prefs node is passed in from the `desktopAppModule` parameters, so tests or
        // alternate installs can point the theme store at a different node.
        single<ThemePreferenceStore> { themePreferenceStore(themePrefsNode, this, it) }

        // Desktop preference stores, each backed by its own prefs node.
        single<SidebarPreferenceStore> { sidebarPreferenceStore(sidebarPrefsNode, this, it) }
        // Each store reads its node from the module's parameters, so each store's preferences stay
        // apart from the others.
        single<DesktopCounterCodeStore> { DesktopCounterCodeStore(prefsNode = counterPrefsNode) }
        single<DesktopLastLoginStore> { DesktopLastLoginStore(prefsNode = lastLoginPrefsNode) }
        // Resolves to the `DesktopCounterCodeStore` singleton, so `CounterIdentity` and
        // `DesktopCounterCodeStore` are the same object, and a counter code written through one is
        // visible through the other.
        single<CounterIdentity> { get<DesktopCounterCodeStore>() }

        // `apiService()` returns its argument unchanged, so this is the prebuilt instance.
        single<DesktopApiService> { apiService(desktopApiService, this, it) }
        // The same service the license manager was built with: the production one, or whatever
        // the licenseApi hook wrapped it in.
        single<LicenseApiService> { desktopLicenseApi }
        // Registering the prebuilt manager means `LicenseGateViewModel` and the lambdas that read
        // `licenseManager` all observe a single license state.
        single<DesktopLicenseManager> { desktopLicenseManager }

        // Bound under its concrete type `DesktopSyncOrchestrator`, inferred from the lambda, and
        // not under any interface.
        single { desktopSyncOrchestrator }

        // Adjustment reads: adjustment, item and batch DAOs.
        single { AdjustmentRepository(get(), get(), get()) }
        // Here `get(IoDispatcher)` is a qualified lookup. It does not fall back to the unqualified
        // `Dispatchers.IO` definition above.
        single { AdjustmentRegisterRepository(get(), get(IoDispatcher)) }
        single { ExpenseRepository(get(), get(), get(IoDispatcher)) }
        single { ExpenseRegisterRepository(get(), get(IoDispatcher)) }
        // Built through a factory function that resolves the DAO and the `IoDispatcher`-qualified
        // dispatcher from the scope.
        single { bookExportRepository(this, it) }
        // The factory resolves four dependencies by type, including an invoice repository that has
        // no definition in this module.
        single { orderManagementRepository(this, it) }

        // ── Sync + Auth + Session ─────────────────────────────────────────────────
        // The provider wraps the same sessionManager instance registered above.
        single<SessionProvider> { DesktopSessionProvider(sessionManager) }
        // Session store backed by the session manager and the counter code store.
        single<SessionStore> { DesktopSessionStore(get(), get()) }
        // Device identity fixed to this machine's code.
        single<DeviceIdentity> { MachineDeviceIdentity(machineCode) }
        // Its single dependency is resolved by parameter type, most likely the `LocalTenantDao`
        // registered above, since no other candidate is visible here.
        single { LocalTenantGuard(get()) }
        // Each of the six `get()` calls is resolved by the constructor's parameter type.
        // Reordering constructor parameters of different types needs no change here.
        single {
            LoginRepository(get(), get(), get(), get(), get(), get())
        }
        // Counter-seat assignment client on the desktop HTTP client.
        single { CounterSeatRepository(desktopClient, baseUrl, get()) }
        // The worker runs on the AppScope-qualified scope and checks the session through the manager.
        single { DesktopSyncWorker(get(), get(), get(AppScope), get(), IsLoggedInCheck(sessionManager)) }
        // `syncTrigger()` resolves `DesktopSyncWorker` while building the trigger, so resolving
        // `SyncTrigger` also creates the worker singleton if it does not exist yet.
        single { syncTrigger(this, it) }
        // Connectivity is not probed here; `networkChecker()` returns a constant checker.
        single { networkChecker(this, it) }

        // ── Printing, export ──────────────────────────────────────────────────────
        single { bookExportWriter(this, it) }
        // Resolves `PrintSettingsProvider` from the scope. That type has no definition in this
        // module, so resolution needs another loaded module to supply it.
        single { invoicePrintService(this, it) }
        // The export, import and PDF services are built without scope dependencies. The share
        // service resolves the `InvoicePdfWriter` single registered next to it.
        single { exportService(this, it) }
        single { fileImportService(this, it) }
        single { invoicePdfWriter(this, it) }
        single { invoiceShareService(this, it) }
        // Also resolves `PrintSettingsProvider`, but reads only the print-dialog flag from it.
        single { vanDocumentPrintService(this, it) }

        // Field seats come from the active license; no license means no seats.
        single<FieldSeatProvider> {
            // For example, a `Licensed` status whose payload has `maxFieldUsers` = 5 yields 5. A
            // `Licensed` status with a null payload or a null `maxFieldUsers`, or any other
            // status, yields 0. The status is read on every call and not cached.
            object : FieldSeatProvider {
                override fun fieldAppSeats(): Int =
                    (licenseManager.status.value as? LicenseStatus.Licensed)?.payload?.maxFieldUsers ?: 0
            }
        }

        // ── Desktop ViewModels ────────────────────────────────────────────────────
        viewModel { LicenseGateViewModel(get()) }

        // `viewModel` definitions build a new instance on each request, unlike the `single`
        // definitions. Two repositories resolved by type are followed by `AppVersion.NAME` and
        // `CurrentTimeMillis`, passed positionally.
        viewModel {
            BookExportViewModel(
                get(),
                get(),
                AppVersion.NAME,
                CurrentTimeMillis,
            )
        }

        // The third argument is a lambda, not a `LicenseStatus` value, so the view model sees the
        // manager's current status each time it calls it.
        viewModel {
            CounterSeatsViewModel(
                get(),
                get(),
                { licenseManager.status.value },
            )
        }

        // All four constructor arguments are resolved by type from the singles above.
        viewModel {
            DesktopLoginViewModel(
                get(),
                get(),
                get(),
                get(),
            )
        }

        // Six dependencies are resolved by type. `OrderManagementRepository` is among the
        // candidates registered above.
        viewModel {
            OrdersManagementViewModel(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        }

        // The sync worker itself serves as the sync state holder.
        single<DesktopSyncStateHolder> { get<DesktopSyncWorker>() }

        // The worker is resolved on each trigger, not when the trigger is created.
        single<DesktopManualSyncTrigger> {
            // Because the worker is a `single`, each trigger still reaches one instance. Deferring
            // the lookup only delays creating the worker until the first trigger.
            object : DesktopManualSyncTrigger {
                override fun trigger() = get<DesktopSyncWorker>().triggerNow()
            }
        }

        // Thirteen constructor arguments, all resolved by type. A new constructor parameter needs
        // a matching `get()` here and a registered definition of its type.
        single {
            DesktopSyncPendingCountsRepository(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        }

        // Four dependencies are resolved by type each time a new view model is created.
        viewModel {
            DesktopSyncViewModel(
                get(),
                get(),
                get(),
                get(),
            )
        }
    }
}

// Factory functions that Koin uses to build the database-backed DAOs, repositories,
// printing, export, preference, and sync services for the desktop app.

internal fun schemeApplicationDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SchemeApplicationDao =
    database.schemeApplicationDao()

/**
 * Every DAO factory in this group ignores `scope` and `params` and just forwards to the matching
 * `AppDatabase` accessor. The parameters only give these functions the shape Koin's definition
 * lambdas pass in.
 */
internal fun batchDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): BatchDao =
    database.batchDao()

internal fun purchaseDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): PurchaseDao =
    database.purchaseDao()

internal fun transactionDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): TransactionDao =
    database.transactionDao()

internal fun supplierPaymentDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SupplierPaymentDao =
    database.supplierPaymentDao()

internal fun invoiceRegisterDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): InvoiceRegisterDao =
    database.invoiceRegisterDao()

internal fun partyLedgerDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): PartyLedgerDao =
    database.partyLedgerDao()

internal fun orderDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): OrderDao =
    database.orderDao()

internal fun visitDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): VisitDao =
    database.visitDao()

internal fun settlementDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SettlementDao =
    database.settlementDao()

internal fun collectionRegisterDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): CollectionRegisterDao =
    database.collectionRegisterDao()

internal fun fieldCollectionDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): FieldCollectionDao =
    database.fieldCollectionDao()

internal fun adjustmentDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): AdjustmentDao =
    database.adjustmentDao()

internal fun expenseDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): ExpenseDao =
    database.expenseDao()

internal fun paymentAllocationDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): PaymentAllocationDao =
    database.paymentAllocationDao()

internal fun vanLoadDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): VanLoadDao =
    database.vanLoadDao()

internal fun documentCounterDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): DocumentCounterDao =
    database.documentCounterDao()

internal fun gstr1Dao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): Gstr1Dao =
    database.gstr1Dao()

internal fun gstr3bDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): Gstr3bDao =
    database.gstr3bDao()

internal fun gstr2bDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): Gstr2bDao =
    database.gstr2bDao()

internal fun salesMemoDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SalesMemoDao =
    database.salesMemoDao()

internal fun localTenantDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): LocalTenantDao =
    database.localTenantDao()

internal fun bookExportDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): BookExportDao =
    database.bookExportDao()

/**
 * The dispatcher is looked up under the IoDispatcher qualifier, so an unqualified dispatcher
 * definition is never used here.
 */
internal fun bookExportRepository(scope: Scope, params: ParametersHolder): BookExportRepository =
    BookExportRepository(
        dao = scope.get(),
        ioDispatcher = scope.get(qualifier = IoDispatcher),
    )

/**
 * Needs nothing from the scope; a fresh writer is created the first time the single is resolved.
 */
internal fun bookExportWriter(scope: Scope, params: ParametersHolder): BookExportWriter =
    DesktopBookExportWriter()

/**
 * The provider is resolved from the scope once, when this factory runs.
 */
internal fun invoicePrintService(scope: Scope, params: ParametersHolder): InvoicePrintService {
    // Print settings are fetched from the provider each time the service asks for them.
    val provider = scope.get<PrintSettingsProvider>()
    // Both lambdas capture the provider rather than a snapshot, so a settings change made after
    // this factory runs still reaches later print jobs.
    return DesktopInvoicePrintService(
        { readShowPrintDialog(provider) },
        { readPaperSize(provider) },
    )
}

/**
 * Only the prefs node is used; `scope` and `params` are ignored.
 */
internal fun themePreferenceStore(
    themePrefsNode: String,
    scope: Scope,
    params: ParametersHolder,
): ThemePreferenceStore = DesktopThemePreferenceStore(themePrefsNode)

/**
 * Same shape as the theme store factory, with a separate prefs node.
 */
internal fun sidebarPreferenceStore(
    sidebarPrefsNode: String,
    scope: Scope,
    params: ParametersHolder,
): SidebarPreferenceStore = DesktopSidebarPreferenceStore(sidebarPrefsNode)

/**
 * None of these three factories reads from the scope.
 */
internal fun exportService(scope: Scope, params: ParametersHolder): ExportService =
    DesktopExportService()

internal fun fileImportService(scope: Scope, params: ParametersHolder): FileImportService =
    DesktopFileImportService()

internal fun invoicePdfWriter(scope: Scope, params: ParametersHolder): InvoicePdfWriter =
    DesktopInvoicePdfWriter()

/**
 * `pdfWriter` is resolved by type, which matches the `InvoicePdfWriter` single built by
 * `invoicePdfWriter()`.
 */
internal fun invoiceShareService(scope: Scope, params: ParametersHolder): InvoiceShareService =
    DesktopInvoiceShareService(pdfWriter = scope.get())

/**
 * The provider is resolved once, and the lambda reads the flag from it on each call.
 */
internal fun vanDocumentPrintService(scope: Scope, params: ParametersHolder): VanDocumentPrintService {
    val provider = scope.get<PrintSettingsProvider>()
    // Only the print-dialog setting is passed here; the van documents choose their own paper.
    return DesktopVanDocumentPrintService({ readPrintDialogFlag(provider) })
}

internal fun syncTrigger(scope: Scope, params: ParametersHolder): SyncTrigger {
    // Sync requests are forwarded to the desktop sync worker. The worker is resolved once when
    // the trigger is built, so every request reaches that same worker instance.
    val worker = scope.get<DesktopSyncWorker>()
    // `WorkerSyncTrigger` holds this resolved worker.
    return WorkerSyncTrigger(worker)
}

/**
 * Takes no dependencies from the scope. The checker always reports online: callers that check
 * connectivity never skip work for being offline, and a failed request counts as offline instead.
 */
internal fun networkChecker(scope: Scope, params: ParametersHolder): NetworkChecker =
    NetworkChecker { true }

/**
 * Returns the passed instance unchanged, which ties the `DesktopApiService` definition to the
 * object already shared with the orchestrator and the `CollectionProofApi` binding.
 */
internal fun apiService(apiService: DesktopApiService, scope: Scope, params: ParametersHolder): DesktopApiService =
    apiService

/**
 * Named arguments make the mapping explicit. The dispatcher comes from the `IoDispatcher`
 * qualifier, and the other three are resolved by type.
 */
internal fun orderManagementRepository(scope: Scope, params: ParametersHolder): OrderManagementRepository =
    OrderManagementRepository(
        orderDao = scope.get(),
        desktopApiService = scope.get(),
        invoiceRepository = scope.get(),
        ioDispatcher = scope.get(qualifier = IoDispatcher),
    )
