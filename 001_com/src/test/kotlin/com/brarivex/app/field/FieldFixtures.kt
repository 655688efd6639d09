package com.brarivex.app.field

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeItemEntity
import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.network.LoginRequest
import com.brarivex.app.database.AppDatabase
import com.brarivex.app.di.StorageHttpClient
import com.brarivex.app.licensing.MobileContactStore
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.network.DistroHttpClient
import com.brarivex.app.network.LoginApiResult
import com.brarivex.app.network.MobileApiService
import com.brarivex.app.repository.CollectionProofUploader
import com.brarivex.app.repository.RoomSyncCursorProvider
import com.brarivex.app.storage.ProofImageStore
import com.brarivex.app.sync.LastSyncStore
import com.brarivex.app.sync.MasterDataSyncDownloader
import com.brarivex.app.sync.MobileSyncOrchestrator
import com.brarivex.app.telemetry.NoOpCrashReporter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/** The salesman the field jobs run as (the stand-in's SALES1 account). */
const val SALESMAN = "emp-sales1"
const val SHOP = "p-shop"
const val ITEM = "i-soap"
const val BILL = "inv-1"

/** Signs the salesman in on the stand-in as the field app does (a mobile client), and keeps his session. */
suspend fun TestGraph.signInOnMobile() {
    val ok = koin.get<AuthApiService>().login(LoginRequest("DEMO", "SALES1", "334455", ApiClientType.MOBILE, "phone-1", "Phone", ""))
    val response = (ok as LoginApiResult.Success).response
    session.save(response.token, response.employeeId, response.employeeName, response.employeeRole.name, response.distributorId)
}

/** Last contact and last sync times, which the field app keeps on the phone. */
class PhoneStores : MobileContactStore, LastSyncStore {
    var lastContact: Long? = null
    override val lastSyncAt = MutableStateFlow(0L)
    override suspend fun lastContactAt() = lastContact
    override suspend fun recordContact(at: Long) { lastContact = at }
    override suspend fun recordSync(at: Long) { lastSyncAt.value = at }
}

/**
 * The mobile sync over this graph's database and session, joined the way the program's graph
 * joins its desktop counterpart: one client with the session token, the storage client for the
 * proof bytes, one cursor store for the orchestrator and its downloader.
 */
fun TestGraph.mobileSync(baseUrl: String, photos: File, stores: PhoneStores): MobileSyncOrchestrator {
    val db = koin.get<AppDatabase>()
    val client = DistroHttpClient.create(tokenProvider = { session.token() }, onSessionEnded = { session.clear() })
    val api = MobileApiService(client, baseUrl, koin.get(StorageHttpClient))
    val cursors = RoomSyncCursorProvider(db.syncCursorDao())
    val downloader = MasterDataSyncDownloader(
        client = client, baseUrl = baseUrl, cursorProvider = cursors, categoryDao = db.categoryDao(), brandDao = db.brandDao(),
        priceTierDao = db.priceTierDao(), priceTierSlabDao = db.priceTierSlabDao(), schemeDao = db.schemeDao(),
        schemeSlabDao = db.schemeSlabDao(), schemeItemDao = db.schemeItemDao(), schemeApplicationDao = db.schemeApplicationDao(),
        routeDao = db.routeDao(), masterDataDao = db.masterDataDao(), itemDao = db.itemDao(), batchDao = db.batchDao(),
        orderDao = db.orderDao(), transactionDao = db.transactionDao(), vanLoadDao = db.vanLoadDao(),
        paymentAllocationDao = db.paymentAllocationDao(), crashReporter = NoOpCrashReporter,
    )
    val proofs = CollectionProofUploader(db.fieldCollectionDao(), api, ProofImageStore(photos), NoOpCrashReporter, Dispatchers.IO)
    return MobileSyncOrchestrator(
        api, db.orderDao(), db.fieldCollectionDao(), proofs, db.paymentAllocationDao(), db.visitDao(), db.masterDataDao(),
        cursors, koin.get(), { true }, downloader, stores, stores, NoOpCrashReporter,
    )
}

/** Signs the graph in as the salesman without a backend; [token] is the server's when there is one. */
fun TestGraph.signInAsSalesman(token: String = "offline") =
    session.save(token, SALESMAN, "Demo Salesman", "SALESMAN", "dist-demo")

/**
 * A salesman's day, written through the program's DAOs: his employee row, a beat planned every
 * day with one shop on it, a soap (boxes of 12) priced through a tier at MRP 10 with 100 in stock and a 10% line
 * offer, and one sales bill of 500 from yesterday that the shop still owes.
 */
suspend fun TestGraph.seedBeat(creditLimit: Double = 0.0) {
    val yesterday = System.currentTimeMillis() - 86_400_000L
    koin.get<MasterDataDao>().insertEmployee(
        EmployeeEntity(SALESMAN, "Demo Salesman", EmployeeRole.SALESMAN, "", true, "SALES1", "", mobileAccess = true),
    )
    koin.get<RouteDao>().insertRoute(RouteEntity("r-north", "North beat", assignedEmployeeId = SALESMAN, beatDays = BeatDay.entries.toSet()))
    koin.get<MasterDataDao>().insertParty(
        PartyEntity(
            SHOP, PartyType.CUSTOMER, "Ganesh Stores", "9800000001", "r-north", "Main road", IndianState.entries.first(),
            GstRegistrationType.UNREGISTERED, "", creditLimit, 0.0, 500.0, "", "", channel = CustomerChannel.RETAIL, beatSequence = 1,
        ),
    )
    koin.get<PriceTierDao>().insertPriceTier(PriceTierEntity("t-1", "Standard", 0.0, 0.0, 0.0, retailSchemeMode = RebateMode.PERCENT, wholesaleSchemeMode = RebateMode.PERCENT, marginMode = RebateMode.PERCENT))
    koin.get<ItemDao>().insertItem(
        ItemEntity(ITEM, "Soap", "3401", "", null, GstRate.GST_0, Uom.PCS, Uom.BOX, 12, null, 1, 0,
            sellableExpiryBufferDays = 0, expiryAlertDays = 0, brandId = null, mrpPerBase = 10.0, priceTierId = "t-1"),
    )
    koin.get<BatchDao>().insertBatch(BatchEntity("b-1", ITEM, "B1", Long.MAX_VALUE / 2, 100, 100, 6.0, 10.0))
    koin.get<SchemeDao>().insertScheme(
        SchemeEntity("s-1", "Soap week", SchemeType.LINE_DISCOUNT, null, 0L, null, null, null, null, null, 10.0, RebateMode.PERCENT),
    )
    koin.get<SchemeItemDao>().insertSchemeItem(SchemeItemEntity("si-1", "s-1", ITEM))
    koin.get<TransactionDao>().insertInvoice(InvoiceEntity(BILL, SHOP, "INV-1", yesterday, InvoiceType.SALES, 500.0, 0.0, 0.0, 0.0, 0.0, 0.0, 500.0))
    koin.get<TransactionDao>().insertInvoiceItems(
        listOf(InvoiceItemEntity("ii-1", BILL, "b-1", 50, 10.0, 0.0, 0.0, 500.0, 0.0, 0.0, 0.0, 0.0, 0.0, 500.0, Uom.PCS, 10.0, 10.0, uomConversion = 1, lineOfferAmount = 0.0)),
    )
}

/** The first value of [this] that passes [predicate], within 20 s. */
suspend fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = withTimeout(20_000) { first(predicate) }
