/*
 * Builds one complete counter machine for tests, aimed at the given backend. It has a Room
 * database in its own directory, an HTTP client, a login repository, document numbering and a sync
 * orchestrator. The class is the SessionStore and CounterIdentity handed to those parts, so
 * sign-in state lives in its fields. The client's token provider reads the token field, and an
 * ended session calls clear. Close it to release the database. The two top-level helpers build a
 * minimal customer and a fixed sales invoice of 105.00.
 */
package com.brarivex.app

import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.getRoomDatabase
import com.brarivex.app.licensing.DeviceIdentity
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.network.DistroHttpClient
import com.brarivex.app.numbering.CounterIdentity
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.LocalTenantGuard
import com.brarivex.app.repository.LoginRepository
import com.brarivex.app.repository.RoomSyncCursorProvider
import com.brarivex.app.repository.SessionStore
import com.brarivex.app.stubs.StubBackend
import com.brarivex.app.sync.DesktopSyncOrchestrator
import com.brarivex.app.sync.MasterDataSyncDownloader
import com.brarivex.app.telemetry.NoOpCrashReporter
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * One counter machine joined as 001's DesktopGraph joins it (client, auth, downloader, orchestrator,
 * login repository), over its own Room database in [dir], against the stand-in [backend]. It is
 * its own session store and counter identity, as DesktopSessionStore/DesktopCounterCodeStore are.
 */
class TestCounter(backend: StubBackend, dir: File, deviceCode: String) : SessionStore, CounterIdentity, AutoCloseable {
    /**
     * Set by onLoggedIn and nulled by clear. The client's token provider lambda reads this field,
     * so it sees whatever was stored last.
     */
    var token: String? = null
    var distributorId: String? = null
    /**
     * Empty before sign-in and after clear. counterCode returns it as it stands.
     */
    private var code = ""
    val db = getRoomDatabase(dir)
    /**
     * The onSessionEnded callback calls clear, which drops the token and counter code but leaves
     * distributorId set.
     */
    private val client = DistroHttpClient.create(tokenProvider = { token }, onSessionEnded = { clear() })
    private val cursors = RoomSyncCursorProvider(db.syncCursorDao())
    /**
     * Receives this object as its counter identity, so numbering uses the counter code stored at
     * sign-in.
     */
    val documentNumbers = DocumentNumberRepository(db.documentCounterDao(), db.masterDataDao(), db.transactionDao(), this, Dispatchers.IO)
    /**
     * Receives this object as its session store, together with a tenant guard, a fixed device
     * identity and the same numbering repository.
     */
    val login = LoginRepository(
        AuthApiService(client, backend.baseUrl, backend.state.settings.bootstrapKey),
        this,
        LocalTenantGuard(db.localTenantDao()),
        object : DeviceIdentity {
            // The label is deviceCode with a test- prefix, e.g. test-C1 for device code C1.
            override val deviceCode = deviceCode
            override val label = "test-$deviceCode"
        },
        documentNumbers,
        CompanySettingsRepository(db.masterDataDao()),
    )
    /**
     * Shares one client and one cursor provider with the downloader below, so both read and write
     * the same sync cursors.
     */
    val sync = DesktopSyncOrchestrator(
        DesktopApiService(client, backend.baseUrl, DistroHttpClient.createForObjectStorage()), cursors,
        db.masterDataDao(), db.categoryDao(), db.brandDao(), db.priceTierDao(), db.priceTierSlabDao(), db.schemeDao(),
        db.schemeSlabDao(), db.schemeItemDao(), db.schemeApplicationDao(), db.routeDao(), db.itemDao(), db.batchDao(),
        db.transactionDao(), db.supplierPaymentDao(), db.fieldCollectionDao(), db.visitDao(), db.adjustmentDao(),
        db.expenseDao(), db.paymentAllocationDao(), db.vanLoadDao(),
        MasterDataSyncDownloader(
            client, backend.baseUrl, cursors, db.categoryDao(), db.brandDao(), db.priceTierDao(), db.priceTierSlabDao(),
            db.schemeDao(), db.schemeSlabDao(), db.schemeItemDao(), db.schemeApplicationDao(), db.routeDao(),
            db.masterDataDao(), db.itemDao(), db.batchDao(), db.orderDao(), db.transactionDao(), db.vanLoadDao(),
            db.paymentAllocationDao(), NoOpCrashReporter,
        ),
        NoOpCrashReporter,
    )

    /**
     * Logs in as a desktop client with the fixed codes DEMO and OWNER1. The PIN defaults to
     * 112233.
     */
    suspend fun signIn(pin: String = "112233") = login.login("DEMO", "OWNER1", pin, ApiClientType.DESKTOP)

    /**
     * Keeps only the token, distributor id and counter code; the employee fields are not stored.
     */
    override suspend fun onLoggedIn(
        token: String, employeeId: String, employeeName: String, employeeRole: String,
        distributorId: String, empCode: String, counterCode: String,
    ) {
        this.token = token
        this.distributorId = distributorId
        code = counterCode
    }

    override suspend fun clear() {
        token = null
        code = ""
    }

    override fun counterCode() = code

    override fun close() = db.close()
}

/**
 * A customer with zero opening balance, pending balance and credit limit, unregistered for GST and
 * with no state.
 */
fun party(id: String, name: String) = PartyEntity(
    id = id, type = PartyType.CUSTOMER, name = name, phone = "9800000000", routeId = null, address = "Main Road",
    state = null, gstRegistrationType = GstRegistrationType.UNREGISTERED, gstin = "", creditLimit = 0.0,
    openingBalance = 0.0, pendingBalance = 0.0, panNumber = "", dlNumber = "", channel = CustomerChannel.RETAIL,
)

/**
 * A SALES invoice stamped with the current time. Its totals agree: subTotal 100 plus CGST 2.5 and
 * SGST 2.5 gives taxTotal 5 and grandTotal 105.
 */
fun invoice(id: String, partyId: String, number: String) = InvoiceEntity(
    id = id, partyId = partyId, invoiceNumber = number, timestamp = System.currentTimeMillis(), type = InvoiceType.SALES,
    subTotal = 100.0, cashDiscount = 0.0, totalCgst = 2.5, totalSgst = 2.5, totalIgst = 0.0, taxTotal = 5.0, grandTotal = 105.0,
)
