package com.brarivex.app

import com.brarivex.app.di.ioDispatcher
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.licensing.DeviceIdentity
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.numbering.CounterIdentity
import com.brarivex.app.repository.AdjustmentRegisterRepository
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.CounterSeatRepository
import com.brarivex.app.repository.ExpenseRegisterRepository
import com.brarivex.app.repository.ExpenseRepository
import com.brarivex.app.repository.LocalTenantGuard
import com.brarivex.app.repository.LoginRepository
import com.brarivex.app.repository.SessionExpiredSignal
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.SessionStore
import com.brarivex.app.session.DesktopCounterCodeStore
import com.brarivex.app.session.DesktopLastLoginStore
import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.session.DesktopSessionProvider
import com.brarivex.app.session.DesktopSessionStore
import com.brarivex.app.sync.DesktopSyncOrchestrator
import com.brarivex.app.sync.DesktopSyncWorker

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

// ── Desktop Koin module ───────────────────────────────────────────────────────

private val AppScope: StringQualifier = named("AppScope")

internal fun desktopAppModule(
    dbPath: String,
    baseUrl: String,
    prefsNode: String,
    machineCode: String,
    apiKey: String,
    counterPrefsNode: String,
    lastLoginPrefsNode: String,
    desktopClient: HttpClient,
    desktopOrchestrator: DesktopSyncOrchestrator,
    sessionManager: DesktopSessionManager,
    authApiService: AuthApiService,
    sessionExpiredSignal: SessionExpiredSignal,
    appScope: CoroutineScope,
    licenseManager: DesktopLicenseManager,
    telemetryKey: String? = null,
): Module = module {
    // The database opens once, when this module is built rather than on first lookup, so every DAO
    // single below shares that one instance.
    val db = createDesktopAppDatabase(dbPath)
    single { db }
    single { db.itemDao() }
    single { db.batchDao() }
    single { db.inventoryMovementDao() }
    single { db.salesDao() }
    single { db.takeoutDao() }
    single { db.companySettingsDao() }
    single { db.outboxDao() }
    single { db.retailSetupDao() }
    single { db.routeDao() }
    single { db.assignedSalesmanDao() }
    single { db.assignedItemDao() }
    single { db.parentAllocationDao() }
    single { db.assignDao() }
    single { db.returnDao() }
    single { db.centralRegisterEntryDao() }
    single { db.outboxEntryDao() }
    single { db.adjustmentDao() }
    single { db.expenseDao() }
    single { db.localTenantDao() }
    // Factory: each lookup builds a new repository from its own parameters. Without a provider
    // parameter, the provider defaults to a lambda that returns null.
    factory { params ->
        DesktopInventoryRepository(
            itemDao = get(),
            batchDao = get(),
            inventoryMovementDao = params.getOrNull(),
            enabledItemIdsProvider = params.getOrNull() ?: { null },
        )
    }
    // Adjustment reads: adjustment, item and batch DAOs.
    single { AdjustmentRepository(get(), get(), get()) }
    single { AdjustmentRegisterRepository(get(), get(ioDispatcher)) }
    single { ExpenseRepository(get(), get(), get(ioDispatcher)) }
    single { ExpenseRegisterRepository(get(), get(ioDispatcher)) }
    // Instances built outside Koin are exposed as-is.
    single { desktopOrchestrator }
    single { sessionManager }
    // The provider wraps the same sessionManager instance registered above.
    single<SessionProvider> { DesktopSessionProvider(sessionManager) }
    single { authApiService }
    single(qualifier = null) { DesktopCounterCodeStore(counterPrefsNode) }
    single { DesktopLastLoginStore(lastLoginPrefsNode) }
    // CounterIdentity resolves to the same DesktopCounterCodeStore single, so both types share one
    // instance and one prefs node.
    single<CounterIdentity> { get<DesktopCounterCodeStore>() }
    // Session store backed by the session manager and the counter code store.
    single<SessionStore> { DesktopSessionStore(get(), get()) }
    single { sessionExpiredSignal }
    // Device identity fixed to this machine's code.
    single<DeviceIdentity> {
        // The machine code is captured once from the module argument.
        object : DeviceIdentity {
            override fun machineCode(): String = machineCode
        }
    }
    single { LocalTenantGuard(get()) }
    single {
        LoginRepository(get(), get(), get(), get(), get(), get())
    }
    // Counter-seat assignment client on the desktop HTTP client.
    single { CounterSeatRepository(desktopClient, baseUrl, get()) }
    // The scope is registered under the AppScope qualifier, so the worker must ask for it with
    // that same qualifier.
    single(AppScope) { appScope }
    single { Dispatchers.IO }
    // The worker runs on the AppScope-qualified scope and checks the session through the manager.
    single { DesktopSyncWorker(get(), get(), get(AppScope), get(), { sessionManager.isScopeAlive }) }
    single { licenseManager }
}
