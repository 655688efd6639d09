package com.brarivex.app

import com.brarivex.app.database.AppDatabase
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.di.ioDispatcher
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.licensing.DesktopLicenseStore
import com.brarivex.app.licensing.DesktopMachineCode
import com.brarivex.app.licensing.LicenseKeys
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.network.CollectionProofApi
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.network.DistroHttpClient
import com.brarivex.app.network.LicenseApiService
import com.brarivex.app.repository.CollectionProofRepository
import com.brarivex.app.repository.RoomSyncCursorProvider
import com.brarivex.app.repository.SessionEndReason
import com.brarivex.app.repository.SessionExpiredSignal
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.sync.DesktopSyncOrchestrator
import com.brarivex.app.sync.MasterDataSyncDownloader
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.NoOpCrashReporter

import io.ktor.client.HttpClient

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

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

    val desktopAuthApiService = AuthApiService(
        client = desktopClient,
        baseUrl = baseUrl,
        bootstrapApiKey = bootstrapApiKey,
    )

    // The downloader and the orchestrator are given the same cursorProvider instance. Both
    // therefore work from one set of stored cursors.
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
    val desktopApiService = DesktopApiService(
        client = desktopClient,
        baseUrl = baseUrl,
        storageClient = storageClient,
    )

    // The licenseApi hook wraps the production service before the manager sees it. With the
    // default identity, the unwrapped service is used. isLoggedIn is a lambda, so the manager
    // checks the session at call time.
    val desktopLicenseManager = DesktopLicenseManager(
        api = licenseApi(LicenseApiService(desktopClient, baseUrl)),
        licenseStore = DesktopLicenseStore(
            machineCode = machineCode,
            directory = licenseDirectory,
            prefsNode = licensePrefsNode,
            publicKeyBase64 = licensePublicKey,
        ),
        applicationScope = appScope,
        machineCode = machineCode,
        appVersion = "26.10.0",
        isLoggedIn = { sessionManager.isLoggedIn() },
        crashReporter = crashReporter,
    )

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

    // Everything above is built once, when this function runs. Singles that return those values
    // hand back the same instances. The DAO singles call the database accessor only when first
    // resolved.
    return module {
        single<CrashReporter> { crashReporter }
        single<AppDatabase> { database }
        single<CollectionProofApi> { desktopApiService }
        // Resolving a plain HttpClient from Koin returns the object-storage client, never
        // desktopClient. Code that needs authenticated calls must go through the API services
        // instead.
        single<HttpClient> { storageClient }
        single<CollectionProofRepository> {
            // The ioDispatcher qualifier is not defined in this module. Resolving this repository
            // fails unless another loaded module supplies it.
            CollectionProofRepository(
                api = get(),
                dispatcher = get(qualifier = ioDispatcher),
            )
        }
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

        single<DesktopSessionManager> { sessionManager }
        // The scope is registered only under the AppScope qualifier, so an unqualified
        // CoroutineScope lookup will not find it.
        single<CoroutineScope>(AppScope) { appScope }
        single<SessionExpiredSignal> { desktopSessionExpiredSignal }
        single<AuthApiService> { desktopAuthApiService }
        single<DesktopThemePreferences> { DesktopThemePreferences(prefsNode = themePrefsNode) }

        single<CategoryDao> { database.categoryDao() }
        single<BrandDao> { database.brandDao() }
        single { EditItemSupport(get(), get()) }

        single<CounterAdapterDao> { database.counterAdapterDao() }
        single { CounterAdapterRepository(api = get(), dao = get()) }

        // Desktop preference stores, each backed by its own prefs node.
        single<DesktopSidebarPreferences> { DesktopSidebarPreferences(prefsNode = sidebarPrefsNode) }
        single<DesktopSidebarCounter> { DesktopSidebarCounter(prefsNode = counterPrefsNode) }
        single<DesktopLastLoginPreferences> { DesktopLastLoginPreferences(prefsNode = lastLoginPrefsNode) }

        single<DesktopApiService> { desktopApiService }
        single<InvoiceApi> { desktopApiService }
        single<CreditNoteApi> { desktopApiService }
        single { VeeLoadRepository(api = get()) }
        single { RecoveryRepository(api = get()) }
        // The license manager itself serves LicenseApi lookups, not the raw LicenseApiService it
        // wraps.
        single<LicenseApi> { desktopLicenseManager }
        single<DesktopLicenseManager> { desktopLicenseManager }

        // With no explicit type, this is registered as DesktopSyncOrchestrator only.
        single { desktopSyncOrchestrator }
    }
}
