// Stand-in for the distributor's backend: what it keeps in memory (sessions, desktop seats, synced rows, proof images).
package com.brarivex.app.stubs

import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.FiscalYear
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.licensing.CounterCodePolicy
import com.brarivex.app.contracts.network.DeviceSeatsFullResponse
import com.brarivex.app.contracts.network.DeviceTakeoverOption
import com.brarivex.app.contracts.network.LoginRequest
import com.brarivex.app.contracts.network.LoginResponse
import com.brarivex.app.contracts.network.SeriesHighWater
import com.brarivex.app.contracts.network.dto.CompanyDto
import com.brarivex.app.contracts.network.dto.EmployeeDto
import com.brarivex.app.contracts.storage.ProofObjectKey
import java.security.SecureRandom
import java.time.ZoneId
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

val StubJson = Json { ignoreUnknownKeys = true }

class Seat(
    val id: String,
    val distributorId: String,
    val rank: Int,
    val deviceCode: String,
    var label: String,
    var employeeName: String,
    val enrolledAt: Long,
    var lastSeenAt: Long?,
    var appVersion: String,
)

class Session(val token: String, val account: StubAccount, val seatId: String?)

/** What a login comes to: a response, or the refusal's status (with the seats when they are full). */
sealed interface LoginResult {
    class Ok(val response: LoginResponse) : LoginResult
    object BadCredentials : LoginResult
    object NotAuthorized : LoginResult
    class SeatsFull(val seats: DeviceSeatsFullResponse) : LoginResult
}

private class Stored(val row: JsonObject, val stamp: Long)

/** All state; every member locks on the instance. */
class StubState(val settings: StubSettings) {
    private val sessions = HashMap<String, Session>()
    private val seats = LinkedHashMap<String, Seat>()
    private val takeovers = HashMap<String, MutableList<Long>>()
    private val tables = HashMap<String, HashMap<String, LinkedHashMap<String, Stored>>>()
    private val proofs = HashMap<String, Pair<ByteArray, String>>()
    private val attachedProofs = HashSet<String>()
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private var lastStamp = 0L

    init {
        // The backend knows its accounts as employees of their distributor; sync/employees serves them.
        for (a in settings.accounts) {
            val employee = EmployeeDto(a.employeeId, a.employeeName, a.role, "", true, a.empCode, "", a.role == EmployeeRole.SALESMAN, null)
            upsert(a.distributorId, "employees", a.employeeId, StubJson.encodeToJsonElement(EmployeeDto.serializer(), employee).jsonObject)
        }
    }

    @Synchronized
    fun login(request: LoginRequest, apiKeys: List<String>): LoginResult {
        val account = settings.accounts.firstOrNull {
            it.distributorCode.equals(request.distributorCode.trim(), ignoreCase = true) &&
                it.empCode.equals(request.empCode.trim(), ignoreCase = true)
        }
        if (settings.bootstrapKey !in apiKeys || account == null || account.pin != request.pin) {
            return LoginResult.BadCredentials
        }
        var seat: Seat? = null
        if (request.clientType == ApiClientType.DESKTOP) {
            if (account.role != EmployeeRole.OWNER && account.role != EmployeeRole.ADMIN) return LoginResult.NotAuthorized
            seat = takeSeat(account, request, System.currentTimeMillis())
                ?: return LoginResult.SeatsFull(seatsFull(account.distributorId))
        }
        val token = UUID.randomUUID().toString()
        sessions[token] = Session(token, account, seat?.id)
        val counterCode = seat?.let { CounterCodePolicy.forRank(it.rank) } ?: CounterCodePolicy.FIRST
        val company = company(account.distributorId)
        return LoginResult.Ok(
            LoginResponse(
                token = token,
                distributorId = account.distributorId,
                employeeId = account.employeeId,
                employeeName = account.employeeName,
                employeeRole = account.role,
                empCode = account.empCode,
                counterCode = counterCode,
                highestDocumentNumbers = highWater(account.distributorId, counterCode, company),
                company = company,
            ),
        )
    }

    /** The machine's own seat, a free one, or (with replaceDeviceId) the one it takes over; null when full. */
    private fun takeSeat(account: StubAccount, request: LoginRequest, now: Long): Seat? {
        val taken = seatsOf(account.distributorId)
        taken.firstOrNull { it.deviceCode.equals(request.deviceCode, ignoreCase = true) }?.let {
            it.label = request.deviceLabel
            it.employeeName = account.employeeName
            it.lastSeenAt = now
            return it
        }
        val rank = if (taken.size < settings.seatsFor(account.distributorId)) {
            generateSequence(0) { it + 1 }.first { r -> taken.none { it.rank == r } }
        } else {
            val old = taken.firstOrNull { it.id == request.replaceDeviceId } ?: return null
            if (takeoversRemaining(account.distributorId, now) <= 0) return null
            takeovers.getOrPut(account.distributorId) { mutableListOf() }.add(now)
            free(old)
            old.rank
        }
        val seat = Seat(
            UUID.randomUUID().toString(), account.distributorId, rank, request.deviceCode,
            request.deviceLabel, account.employeeName, now, now, "",
        )
        seats[seat.id] = seat
        return seat
    }

    private fun seatsFull(distributorId: String) = DeviceSeatsFullResponse(
        limit = settings.seatsFor(distributorId),
        devices = seatsOf(distributorId).map { DeviceTakeoverOption(it.id, it.label, it.deviceCode, it.lastSeenAt) },
        takeoversRemaining = takeoversRemaining(distributorId, System.currentTimeMillis()),
    )

    @Synchronized
    fun takeoversRemaining(distributorId: String, now: Long): Int {
        val windowStart = now - settings.takeoverWindowDays * 86_400_000L
        val used = takeovers[distributorId].orEmpty().count { it > windowStart }
        return (settings.takeoversPerWindow - used).coerceAtLeast(0)
    }

    /** The highest number the server holds in each series under the stem this counter numbers with now. */
    private fun highWater(distributorId: String, counterCode: String, company: CompanyDto?): Map<DocumentSeries, SeriesHighWater> {
        val fiscal = FiscalYear.segment(FiscalYear.startingYearFor(System.currentTimeMillis(), ZoneId.systemDefault()))
        val numbers = table(distributorId, "invoices").values.mapNotNull {
            it.row["invoice"]?.jsonObject?.get("invoiceNumber")?.jsonPrimitive?.content
        }
        return DocumentSeries.entries.mapNotNull { series ->
            val prefix = if (series == DocumentSeries.SALES_INVOICE) company?.invoiceNumberPrefix ?: series.defaultPrefix else series.defaultPrefix
            val stem = prefix + fiscal + counterCode
            numbers.filter { it.startsWith(stem) && it.length > stem.length && it.substring(stem.length).all(Char::isDigit) }
                .maxByOrNull { it.substring(stem.length).toBigInteger() }
                ?.let { series to SeriesHighWater(stem, it) }
        }.toMap()
    }

    @Synchronized
    fun company(distributorId: String): CompanyDto? = table(distributorId, "companies").values.firstOrNull()
        ?.let { runCatching { StubJson.decodeFromJsonElement(CompanyDto.serializer(), it.row) }.getOrNull() }

    @Synchronized
    fun session(apiKeys: List<String>): Session? = apiKeys.firstNotNullOfOrNull { sessions[it] }

    /** Ends the session and frees the machine's seat. */
    @Synchronized
    fun logout(session: Session) {
        sessions.remove(session.token)
        seats[session.seatId]?.let(::free)
    }

    private fun free(seat: Seat) {
        seats.remove(seat.id)
        sessions.values.removeIf { it.seatId == seat.id }
    }

    @Synchronized
    fun seatsOf(distributorId: String): List<Seat> = seats.values.filter { it.distributorId == distributorId }

    @Synchronized
    fun seenAt(session: Session, appVersion: String?) {
        val seat = seats[session.seatId] ?: return
        seat.lastSeenAt = System.currentTimeMillis()
        if (appVersion != null) seat.appVersion = appVersion
    }

    /** Frees seat [id] unless it is the caller's own machine; false when the id is unknown. */
    @Synchronized
    fun release(distributorId: String, id: String, ownDeviceCode: String?): Boolean? {
        val seat = seats[id]?.takeIf { it.distributorId == distributorId } ?: return false
        if (seat.deviceCode.equals(ownDeviceCode, ignoreCase = true)) return null
        free(seat)
        return true
    }

    private fun table(distributorId: String, name: String) =
        tables.getOrPut(distributorId) { HashMap() }.getOrPut(name) { LinkedHashMap() }

    private fun nextStamp(): Long {
        lastStamp = maxOf(lastStamp + 1, System.currentTimeMillis())
        return lastStamp
    }

    /** Inserts or replaces [row] under its id in [table], stamping the change. */
    @Synchronized
    fun upsert(distributorId: String, table: String, id: String, row: JsonObject) {
        table(distributorId, table)[id] = Stored(row, nextStamp())
    }

    /** The rows of [table] as stored, oldest change first. */
    @Synchronized
    fun rows(distributorId: String, table: String): List<JsonObject> =
        table(distributorId, table).values.sortedBy { it.stamp }.map { it.row }

    /** `{<table>: rows changed after since, nextSince}`. */
    @Synchronized
    fun changes(distributorId: String, table: String, since: Long, keep: (JsonObject) -> Boolean = { true }): JsonObject {
        val changed = table(distributorId, table).values.filter { it.stamp > since && keep(it.row) }.sortedBy { it.stamp }
        return JsonObject(
            mapOf(
                table to JsonArray(changed.map { it.row }),
                "nextSince" to JsonPrimitive(changed.maxOfOrNull { it.stamp } ?: since),
            ),
        )
    }

    /** Changes one field of a stored row (e.g. a party's beat sequence); false when the row is unknown. */
    @Synchronized
    fun patch(distributorId: String, table: String, id: String, path: List<String>, value: JsonPrimitive): Boolean {
        val stored = table(distributorId, table)[id] ?: return false
        upsert(distributorId, table, id, stored.row.with(path, value))
        return true
    }

    /** Another invoice of the distributor holding the same number (purchase bills: from the same supplier). */
    @Synchronized
    fun numberClash(distributorId: String, id: String, invoice: JsonObject): Boolean {
        fun key(inv: JsonObject): String {
            val number = inv["invoiceNumber"]!!.jsonPrimitive.content
            return if (inv["type"]?.jsonPrimitive?.content == "PURCHASE") "PURCHASE/${inv["partyId"]?.jsonPrimitive?.content}/$number" else number
        }
        val wanted = key(invoice)
        return table(distributorId, "invoices").any { (otherId, stored) ->
            otherId != id && stored.row["invoice"]?.jsonObject?.let(::key) == wanted
        }
    }

    /** Short-closes an open order; its status, or null when the order is unknown. */
    @Synchronized
    fun closeOrder(distributorId: String, orderId: String): OrderStatus? {
        val row = table(distributorId, "orders")[orderId]?.row ?: return null
        val status = OrderStatus.valueOf(row["order"]!!.jsonObject["status"]!!.jsonPrimitive.content)
        if (status.isTerminal) return status
        patch(distributorId, "orders", orderId, listOf("order", "status"), JsonPrimitive(OrderStatus.SHORT_CLOSED.name))
        return OrderStatus.SHORT_CLOSED
    }

    /** Signature that makes a storage URL good for [method] on [objectKey] until [expires]. */
    fun sign(method: String, objectKey: String, expires: Long): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return mac.doFinal("$method\n$objectKey\n$expires".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    @Synchronized
    fun storeProof(objectKey: String, bytes: ByteArray, contentType: String) {
        proofs[objectKey] = bytes to contentType
    }

    @Synchronized
    fun proof(objectKey: String): Pair<ByteArray, String>? = proofs[objectKey]

    /** Attaches the proofs already uploaded for [collectionIds]; returns the attached ids. */
    @Synchronized
    fun attachProofs(distributorId: String, collectionIds: List<String>): List<String> =
        collectionIds.filter { id ->
            val key = ProofObjectKey.attachedKeyFor(distributorId, id)
            if (key !in proofs) return@filter false
            attachedProofs += key
            patch(distributorId, "collections", id, listOf("proofObjectKey"), JsonPrimitive(key))
            true
        }

    @Synchronized
    fun attachedProof(distributorId: String, collectionId: String): String? =
        ProofObjectKey.attachedKeyFor(distributorId, collectionId).takeIf { it in attachedProofs }
}

private fun JsonObject.with(path: List<String>, value: JsonPrimitive): JsonObject {
    val head = path.first()
    val replaced = if (path.size == 1) value else this[head]!!.jsonObject.with(path.drop(1), value)
    return JsonObject(this + (head to replaced))
}
