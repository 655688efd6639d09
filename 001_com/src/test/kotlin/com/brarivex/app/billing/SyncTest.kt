/*
 * Checks the desktop sync end to end against a stub backend that is started for each test and
 * stopped after it. Each test runs through signedIn. It opens BillingBooks on a temp dir with the
 * stub's URL and bootstrap key, runs an optional seeding step, and starts the sync worker. It
 * waits so the first tick sees no session, signs the owner in through the login view model, runs
 * the test body, and cancels the worker. Seeding in before happens before the worker starts, so
 * the first sync after sign-in carries it. Assertions read both the stub's stored rows and the
 * local database.
 */
package com.brarivex.app.billing

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.PartyDto
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.toDto
import com.brarivex.app.stubs.StubBackend
import com.brarivex.app.stubs.StubJson
import com.brarivex.app.stubs.startStubBackend
import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.ui.login.DesktopLoginViewModel
import com.brarivex.app.ui.sync.DesktopSyncState
import com.brarivex.app.ui.sync.DesktopSyncViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The background sync against the backend stand-in, "Sync now", and reissuing a refused bill. */
class SyncTest {
    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * stub and server state.
     */
    private val backend: StubBackend = startStubBackend()

    /**
     * Runs after every test, failing ones included, so no stub server outlives its test.
     */
    @AfterEach
    fun stop() = backend.stop()

    /**
     * The books of a counter whose sync worker runs (as main starts it) and whose owner then signs
     * in on the stand-in from the login screen, which asks for a sync straight away.
     */
    private fun signedIn(dir: File, before: suspend (BillingBooks) -> Unit = {}, block: suspend CoroutineScope.(BillingBooks) -> Unit) =
        runBlocking {
            // The worker job is cancelled inside use, so it is stopped before the books are
            // closed.
            BillingBooks(dir, backend.baseUrl, backend.state.settings.bootstrapKey).use { books ->
                before(books)
                // Started only after before has run, so the seeded bill and server rows are
                // already there by the first cycle that runs signed in.
                val job = books.get<DesktopSyncWorker>().start()
                // The worker's first tick finds nobody signed in, as at the program's start.
                delay(500)
                // The distributor code, employee code and PIN are set before login() is called,
                // and they must match an account the stub accepts.
                books.get<DesktopLoginViewModel>().apply {
                    onDistributorCodeChange("demo")
                    onEmpCodeChange("owner1")
                    onPinChange("112233")
                    login()
                }
                // The finally cancels the worker even when an assertion in block throws.
                try {
                    block(books)
                } finally {
                    job.cancel()
                }
            }
        }

    /**
     * Searches the stub's invoices table for dist-demo, whose rows hold the bill under an
     * "invoice" key, for the row with this id. It returns null when no row matches and throws if a
     * row lacks the key or an id.
     */
    private fun storedInvoice(id: String): JsonObject? =
        backend.state.rows("dist-demo", "invoices").map { it["invoice"]!!.jsonObject }.firstOrNull { it["id"]!!.jsonPrimitive.content == id }

    /**
     * Seeds a customer on the server and a local bill of 2 units. It then treats the worker
     * reaching Active, within 20 s, as the end of a cycle in both directions.
     */
    @Test
    fun `the background worker uploads a bill and brings in another counter's customer`(@TempDir dir: File) = signedIn(dir, before = { books ->
        val other = PartyEntity("p-other", PartyType.CUSTOMER, "Other Shop", "", null, "", null, GstRegistrationType.UNREGISTERED,
            "", 0.0, 0.0, 0.0, "", "", channel = CustomerChannel.RETAIL)
        backend.state.upsert("dist-demo", "parties", "p-other", StubJson.encodeToJsonElement(PartyDto.serializer(), other.toDto()).jsonObject)
        books.bill("inv-1", "INV-1", 2)
    }) { books ->
        withTimeout(20_000) { books.get<DesktopSyncWorker>().state.first { it == DesktopSyncState.Active } }

        // 224 is the server-side grand total of a 2-unit bill: 2 × 112, the same unit price that
        // gives 5 units 560. The 0.001 tolerance absorbs floating-point rounding.
        assertEquals(224.0, storedInvoice("inv-1")!!["grandTotal"]!!.jsonPrimitive.double, 0.001)
        // The local row must read SYNCED, which shows the server's acceptance was written back to
        // the database.
        assertEquals(SyncStatus.SYNCED, books.db.transactionDao().getInvoiceById("inv-1")!!.syncStatus)
        // The safe call turns a missing party into a null name, so the test fails on the assertion
        // and not with a null pointer.
        assertEquals("Other Shop", books.db.masterDataDao().getPartyById("p-other")?.name)
    }

    @Test
    fun `sync now uploads what waits and the pending counts fall to zero`(@TempDir dir: File) = signedIn(dir) { books ->
        val vm = books.get<DesktopSyncViewModel>()
        // The watcher job is kept so it can be cancelled before the block returns.
        val watcher = watch(vm.uiState)
        // This is the first cycle after sign-in, with a sync time recorded and nothing pending;
        // its time is kept to tell the next cycle apart.
        val first = vm.uiState.await { it.lastSyncAt != null && it.pendingData.total == 0 }.lastSyncAt!!

        // Written after the first cycle, so the bill waits as pending until syncNow.
        books.bill("inv-2", "INV-2", 1)
        // Exactly one pending invoice, INV-2, is expected here.
        assertEquals(listOf("INV-2"), vm.uiState.await { it.pendingData.invoices.isNotEmpty() }.pendingData.invoices.map { it.invoiceNumber })
        vm.syncNow()
        // Rows being uploaded leave the pending list for a moment; the cycle is over once the last
        // sync time moves on and nothing is syncing.
        vm.uiState.await { it.canLogout && it.lastSyncAt != first }
        watcher.cancel()

        // The server copy carries the number given locally.
        assertEquals("INV-2", storedInvoice("inv-2")!!["invoiceNumber"]!!.jsonPrimitive.content)
    }

    @Test
    fun `a bill refused for a taken number is reissued under a new one and then accepted`(@TempDir dir: File) = signedIn(dir, before = { books ->
        val taken = buildJsonObject {
            // The server already holds another bill numbered INV-9. The local inv-1 is given the
            // same number, so its upload is refused.
            put("invoice", buildJsonObject { put("id", JsonPrimitive("inv-other")); put("invoiceNumber", JsonPrimitive("INV-9")) })
        }
        backend.state.upsert("dist-demo", "invoices", "inv-other", taken)
        books.bill("inv-1", "INV-9", 2)
    }) { books ->
        val vm = books.get<DesktopSyncViewModel>()
        val watcher = watch(vm.uiState)
        // single() also asserts that inv-1 is the only pending invoice once it is FAILED.
        val refused = vm.uiState.await { s -> s.pendingData.invoices.any { it.syncStatus == SyncStatus.FAILED } }.pendingData.invoices.single()
        assertEquals("Number INV-9 is already used by another bill on the server", refused.syncFailureReason)

        // The first message after reissue is read back; it names the new number and the old one,
        // INV-9.
        vm.reissue("inv-1")
        val message = withTimeout(20_000) { vm.messages.first() }
        val renumbered = books.db.transactionDao().getInvoiceById("inv-1")!!
        assertNotEquals("INV-9", renumbered.invoiceNumber)
        assertTrue(message.startsWith("Reissued as ${renumbered.invoiceNumber} (was INV-9)"), message)
        // The renumbered bill is uploaded through syncNow. canLogout is taken as the sign that the
        // cycle has ended.
        vm.syncNow()
        vm.uiState.await { it.canLogout }
        watcher.cancel()

        // The server now stores inv-1 under its new number, and the local row reads SYNCED.
        assertEquals(renumbered.invoiceNumber, storedInvoice("inv-1")!!["invoiceNumber"]!!.jsonPrimitive.content)
        assertEquals(SyncStatus.SYNCED, books.db.transactionDao().getInvoiceById("inv-1")!!.syncStatus)
    }
}
