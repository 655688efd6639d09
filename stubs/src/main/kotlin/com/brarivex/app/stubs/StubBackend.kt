// Stand-in for the distributor's backend: the HTTP server under /api/ (sign-in, seats, sync, order close,
// collection proofs) and a licence server that always refuses.
package com.brarivex.app.stubs

import com.brarivex.app.contracts.enums.DeviceStatus
import com.brarivex.app.contracts.enums.SubscriptionState
import com.brarivex.app.contracts.network.AdjustmentUploadRequest
import com.brarivex.app.contracts.network.BatchSyncUploadRequest
import com.brarivex.app.contracts.network.BeatSequenceSyncUploadRequest
import com.brarivex.app.contracts.network.BrandSyncUploadRequest
import com.brarivex.app.contracts.network.CategorySyncUploadRequest
import com.brarivex.app.contracts.network.CollectionProofAttachRequest
import com.brarivex.app.contracts.network.CollectionProofAttachResponse
import com.brarivex.app.contracts.network.CollectionProofAttachment
import com.brarivex.app.contracts.network.CollectionSyncUploadRequest
import com.brarivex.app.contracts.network.CompanySyncUploadRequest
import com.brarivex.app.contracts.network.CounterSeatsResponse
import com.brarivex.app.contracts.network.EmployeeSyncUploadRequest
import com.brarivex.app.contracts.network.ExpenseUploadRequest
import com.brarivex.app.contracts.network.InvoiceWithItemsUploadRequest
import com.brarivex.app.contracts.network.ItemSyncUploadRequest
import com.brarivex.app.contracts.network.LicenseHeartbeatRequest
import com.brarivex.app.contracts.network.LicenseHeartbeatResponse
import com.brarivex.app.contracts.network.LicensedDeviceDto
import com.brarivex.app.contracts.network.LoginRequest
import com.brarivex.app.contracts.network.OrderWithItemsUploadEntry
import com.brarivex.app.contracts.network.PartySyncUploadRequest
import com.brarivex.app.contracts.network.PaymentAllocationUploadRequest
import com.brarivex.app.contracts.network.PriceTierSlabSyncUploadRequest
import com.brarivex.app.contracts.network.PriceTierSyncUploadRequest
import com.brarivex.app.contracts.network.ProofUploadUrlRequest
import com.brarivex.app.contracts.network.ProofUploadUrlResponse
import com.brarivex.app.contracts.network.ProofViewUrlResponse
import com.brarivex.app.contracts.network.RouteSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeApplicationSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeItemSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeSlabSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeSyncUploadRequest
import com.brarivex.app.contracts.network.SupplierPaymentUploadRequest
import com.brarivex.app.contracts.network.VanLoadSyncUploadRequest
import com.brarivex.app.contracts.network.VisitSyncUploadRequest
import com.brarivex.app.contracts.network.dto.CloseOrderResponse
import com.brarivex.app.contracts.storage.ProofObjectKey
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.contentType
import io.ktor.server.request.host
import io.ktor.server.request.port
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** An upload: POST path, the table (also the list's key), the request it must decode as, the id's path in a row. */
private class Upload(val path: String, val table: String, val request: KSerializer<*>, val id: List<String> = listOf("id"))

private val listUploads = listOf(
    Upload("desktop/categories", "categories", CategorySyncUploadRequest.serializer()),
    Upload("desktop/brands", "brands", BrandSyncUploadRequest.serializer()),
    Upload("desktop/price-tiers", "priceTiers", PriceTierSyncUploadRequest.serializer()),
    Upload("desktop/price-tier-slabs", "priceTierSlabs", PriceTierSlabSyncUploadRequest.serializer()),
    Upload("desktop/schemes", "schemes", SchemeSyncUploadRequest.serializer()),
    Upload("desktop/scheme-slabs", "schemeSlabs", SchemeSlabSyncUploadRequest.serializer()),
    Upload("desktop/scheme-items", "schemeItems", SchemeItemSyncUploadRequest.serializer()),
    Upload("desktop/scheme-applications", "schemeApplications", SchemeApplicationSyncUploadRequest.serializer()),
    Upload("desktop/routes", "routes", RouteSyncUploadRequest.serializer()),
    Upload("desktop/companies", "companies", CompanySyncUploadRequest.serializer()),
    Upload("desktop/employees", "employees", EmployeeSyncUploadRequest.serializer()),
    Upload("desktop/items", "items", ItemSyncUploadRequest.serializer()),
    Upload("desktop/batches", "batches", BatchSyncUploadRequest.serializer()),
    Upload("desktop/parties", "parties", PartySyncUploadRequest.serializer()),
    Upload("desktop/supplier-payments", "payments", SupplierPaymentUploadRequest.serializer()),
    Upload("desktop/adjustments", "adjustments", AdjustmentUploadRequest.serializer()),
    Upload("desktop/expenses", "expenses", ExpenseUploadRequest.serializer()),
    Upload("desktop/payment-allocations", "allocations", PaymentAllocationUploadRequest.serializer()),
    Upload("desktop/collections", "collections", CollectionSyncUploadRequest.serializer()),
    Upload("desktop/van-loads", "vanLoads", VanLoadSyncUploadRequest.serializer(), listOf("vanLoad", "id")),
    Upload("mobile/collections", "collections", CollectionSyncUploadRequest.serializer()),
    Upload("mobile/payment-allocations", "allocations", PaymentAllocationUploadRequest.serializer()),
    Upload("mobile/visits", "visits", VisitSyncUploadRequest.serializer()),
    Upload("mobile/parties", "parties", PartySyncUploadRequest.serializer()),
)

/** Download path → table (also the list's key in the reply). */
private val downloads = mapOf(
    "sync/categories" to "categories", "sync/brands" to "brands", "sync/price-tiers" to "priceTiers",
    "sync/price-tier-slabs" to "priceTierSlabs", "sync/schemes" to "schemes", "sync/scheme-slabs" to "schemeSlabs",
    "sync/scheme-items" to "schemeItems", "sync/scheme-applications" to "schemeApplications", "sync/routes" to "routes",
    "sync/companies" to "companies", "sync/employees" to "employees", "sync/items" to "items",
    "sync/parties" to "parties", "sync/batches" to "batches", "sync/orders" to "orders", "sync/invoices" to "invoices",
    "sync/van-loads" to "vanLoads", "sync/payment-allocations" to "allocations",
    "desktop/collections" to "collections", "desktop/visits" to "visits", "desktop/supplier-payments" to "payments",
    "desktop/adjustments" to "adjustments", "desktop/expenses" to "expenses",
)

private const val URL_LIFETIME_MS = 15 * 60 * 1000L

/** A running stand-in: [baseUrl] is what the program takes as DISTRO_SERVER_URL. */
class StubBackend internal constructor(val state: StubState, private val server: EmbeddedServer<*, *>, val port: Int) {
    val baseUrl: String get() = "http://localhost:$port/api/"
    fun stop() = server.stop(100, 1000)
}

/** Starts the stand-in in this process ([port] 0 picks a free one). */
fun startStubBackend(port: Int = 0, settings: StubSettings = StubSettings.load()): StubBackend {
    val state = StubState(settings)
    val server = embeddedServer(CIO, port = port) { stubModule(state) }.start(wait = false)
    val actual = runBlocking { server.engine.resolvedConnectors().first().port }
    return StubBackend(state, server, actual)
}

fun main() {
    val settings = StubSettings.load()
    val backend = startStubBackend(settings.port, settings)
    println("Stand-in backend (licence server refuses) on ${backend.baseUrl} with ${settings.accounts.size} accounts")
    Thread.currentThread().join()
}

private fun RoutingContext.apiKeys(): List<String> = call.request.headers.getAll("X-Api-Key").orEmpty()

/** Runs [block] for the caller's session, or answers 401 to an unknown token. */
private suspend fun RoutingContext.authed(state: StubState, block: suspend (Session) -> Unit) {
    val session = state.session(apiKeys()) ?: return call.respond(HttpStatusCode.Unauthorized)
    block(session)
}

/** The body as JSON, checked against [request]; null after answering 400. */
private suspend fun RoutingContext.body(request: KSerializer<*>): JsonObject? = try {
    StubJson.parseToJsonElement(call.receiveText()).jsonObject.also { StubJson.decodeFromJsonElement(request, it) }
} catch (e: IllegalArgumentException) {
    call.respondText("Bad request: ${e.message}", status = HttpStatusCode.BadRequest)
    null
}

private fun JsonObject.at(path: List<String>): String = path.fold<String, Any>(this) { o, k -> (o as JsonObject)[k]!! }
    .let { (it as JsonPrimitive).content }

private fun RoutingContext.storageUrl(state: StubState, method: String, objectKey: String, expires: Long) =
    "http://${call.request.host()}:${call.request.port()}/api/storage/$objectKey?expires=$expires&sig=${state.sign(method, objectKey, expires)}"

fun Application.stubModule(state: StubState) {
    install(ContentNegotiation) { json(StubJson) }
    routing {
        route("/api") {
            post("login") {
                when (val result = state.login(call.receive<LoginRequest>(), apiKeys())) {
                    is LoginResult.Ok -> call.respond(result.response)
                    LoginResult.BadCredentials -> call.respond(HttpStatusCode.Unauthorized)
                    LoginResult.NotAuthorized -> call.respond(HttpStatusCode.Forbidden)
                    is LoginResult.SeatsFull -> call.respond(HttpStatusCode.Conflict, result.seats)
                }
            }
            post("logout") {
                authed(state) { state.logout(it); call.respond(HttpStatusCode.NoContent) }
            }
            // The licence server always refuses: no licence, the distributor unlicensed, this machine not enrolled.
            post("license/heartbeat") {
                authed(state) { session ->
                    val request = call.receive<LicenseHeartbeatRequest>()
                    state.seenAt(session, request.appVersion)
                    val account = session.account
                    call.respond(
                        LicenseHeartbeatResponse(
                            state = SubscriptionState.UNLICENSED,
                            deviceStatus = DeviceStatus.NOT_ENROLLED,
                            distributorName = account.distributorName,
                            expiresAt = null,
                            maxDesktopDevices = state.settings.seatsFor(account.distributorId),
                            maxFieldUsers = 0,
                            license = null,
                            serverTimeMillis = System.currentTimeMillis(),
                            latestVersion = null,
                            downloadUrl = null,
                            minimumVersion = null,
                        ),
                    )
                }
            }
            get("desktop/devices") {
                authed(state) { session ->
                    val dist = session.account.distributorId
                    val devices = state.seatsOf(dist).map {
                        LicensedDeviceDto(it.id, it.deviceCode, it.label, it.employeeName, it.enrolledAt, it.lastSeenAt, it.appVersion, null, "")
                    }
                    call.respond(
                        CounterSeatsResponse(
                            devices, state.settings.seatsFor(dist),
                            state.takeoversRemaining(dist, System.currentTimeMillis()), state.settings.takeoverWindowDays,
                        ),
                    )
                }
            }
            post("desktop/devices/{id}/release") {
                authed(state) { session ->
                    when (state.release(session.account.distributorId, call.parameters["id"]!!, call.request.headers["X-Device-Code"])) {
                        true -> call.respond(HttpStatusCode.NoContent)
                        false -> call.respond(HttpStatusCode.NotFound)
                        null -> call.respondText("This is your own seat", status = HttpStatusCode.Conflict)
                    }
                }
            }
            for (upload in listUploads) {
                post(upload.path) {
                    authed(state) { session ->
                        val body = body(upload.request) ?: return@authed
                        for (row in body[upload.table]!!.jsonArray) {
                            state.upsert(session.account.distributorId, upload.table, row.jsonObject.at(upload.id), row.jsonObject)
                        }
                        call.respond(HttpStatusCode.NoContent)
                    }
                }
            }
            post("desktop/invoices") {
                authed(state) { session ->
                    val body = body(InvoiceWithItemsUploadRequest.serializer()) ?: return@authed
                    val invoice = body["invoice"]!!.jsonObject
                    val id = invoice.at(listOf("id"))
                    if (state.numberClash(session.account.distributorId, id, invoice)) {
                        val number = invoice.at(listOf("invoiceNumber"))
                        return@authed call.respondText("Number $number is already used by another bill on the server", status = HttpStatusCode.Conflict)
                    }
                    state.upsert(session.account.distributorId, "invoices", id, body)
                    call.respond(HttpStatusCode.NoContent)
                }
            }
            post("mobile/orders") {
                authed(state) { session ->
                    val body = body(OrderWithItemsUploadEntry.serializer()) ?: return@authed
                    state.upsert(session.account.distributorId, "orders", body.at(listOf("order", "id")), body)
                    call.respond(HttpStatusCode.NoContent)
                }
            }
            post("mobile/beat-sequences") {
                authed(state) { session ->
                    val body = body(BeatSequenceSyncUploadRequest.serializer()) ?: return@authed
                    for (update in body["updates"]!!.jsonArray.map { it.jsonObject }) {
                        state.patch(session.account.distributorId, "parties", update.at(listOf("partyId")), listOf("beatSequence"), update["beatSequence"]!!.jsonPrimitive)
                    }
                    call.respond(HttpStatusCode.NoContent)
                }
            }
            post("desktop/orders/{orderId}/close") {
                authed(state) { session ->
                    val status = state.closeOrder(session.account.distributorId, call.parameters["orderId"]!!)
                        ?: return@authed call.respond(HttpStatusCode.NotFound)
                    call.respond(CloseOrderResponse(status))
                }
            }
            for ((path, table) in downloads) {
                get(path) {
                    authed(state) { session ->
                        val since = call.request.queryParameters["since"]?.toLongOrNull() ?: 0L
                        call.respond(state.changes(session.account.distributorId, table, since))
                    }
                }
            }
            get("mobile/collections") {
                authed(state) { session ->
                    val since = call.request.queryParameters["since"]?.toLongOrNull() ?: 0L
                    val employeeId = call.request.queryParameters["employeeId"]
                    call.respond(
                        state.changes(session.account.distributorId, "collections", since) {
                            employeeId == null || it["employeeId"]?.jsonPrimitive?.content == employeeId
                        },
                    )
                }
            }
            post("mobile/collection-proofs/upload-url") {
                authed(state) { session ->
                    val request = call.receive<ProofUploadUrlRequest>()
                    val key = ProofObjectKey.attachedKeyFor(session.account.distributorId, request.collectionId)
                    val expires = System.currentTimeMillis() + URL_LIFETIME_MS
                    call.respond(ProofUploadUrlResponse(storageUrl(state, "PUT", key, expires), key, ProofObjectKey.CONTENT_TYPE, expires))
                }
            }
            post("mobile/collection-proofs") {
                authed(state) { session ->
                    val dist = session.account.distributorId
                    val attached = state.attachProofs(dist, call.receive<CollectionProofAttachRequest>().collectionIds)
                    call.respond(CollectionProofAttachResponse(attached.map { CollectionProofAttachment(it, ProofObjectKey.attachedKeyFor(dist, it)) }))
                }
            }
            get("sync/collection-proofs/{collectionId}") {
                authed(state) { session ->
                    val key = state.attachedProof(session.account.distributorId, call.parameters["collectionId"]!!)
                    val expires = System.currentTimeMillis() + URL_LIFETIME_MS
                    call.respond(ProofViewUrlResponse(key?.let { storageUrl(state, "GET", it, expires) }, expires))
                }
            }
            // Object storage: pre-signed URLs, no session.
            route("storage/{key...}") {
                suspend fun RoutingContext.signedKey(method: String): String? {
                    val key = call.parameters.getAll("key")!!.joinToString("/")
                    val expires = call.request.queryParameters["expires"]?.toLongOrNull() ?: 0L
                    val good = expires >= System.currentTimeMillis() && call.request.queryParameters["sig"] == state.sign(method, key, expires)
                    return key.takeIf { good } ?: null.also { call.respond(HttpStatusCode.Forbidden) }
                }
                put {
                    val key = signedKey("PUT") ?: return@put
                    state.storeProof(key, call.receive<ByteArray>(), call.request.contentType().toString())
                    call.respond(HttpStatusCode.OK)
                }
                get {
                    val key = signedKey("GET") ?: return@get
                    val (bytes, type) = state.proof(key) ?: return@get call.respond(HttpStatusCode.NotFound)
                    call.respondBytes(bytes, ContentType.parse(type))
                }
            }
        }
    }
}
