/*
 * Runs sync cycles end to end, with two counters sharing one stub backend. The server is first
 * seeded with a party, an item and an invoice, as if another counter had uploaded them. The first
 * counter adds a party and an invoice that reuses the taken number, then syncs. The party must
 * reach the server and be marked synced, while only the invoice is marked failed with a readable
 * reason. The second counter starts from a fresh database in its own directory, and one cycle must
 * bring down every row from the server.
 */
package com.brarivex.app.sync

import com.brarivex.app.TestCounter
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.network.InvoiceWithItemsUploadRequest
import com.brarivex.app.contracts.network.dto.ItemDto
import com.brarivex.app.contracts.network.dto.PartyDto
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.toDto
import com.brarivex.app.invoice
import com.brarivex.app.party
import com.brarivex.app.repository.LoginOutcome
import com.brarivex.app.stubs.StubJson
import com.brarivex.app.stubs.startStubBackend
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DesktopSyncOrchestratorTest {
    @TempDir
    lateinit var dir: File
    private val backend = startStubBackend()

    @AfterEach
    fun stop() = backend.stop()

    @Test
    fun `a cycle uploads pending rows, refuses a taken number, and brings other counters' rows to a new database`(): Unit = runBlocking {
        // What another counter uploaded earlier: a party, an item and an invoice numbered INV-CLASH.
        val state = backend.state
        // Seeded rows are stored as DTO JSON under tenant, collection and id, the same shape as
        // uploaded rows.
        state.upsert("dist-demo", "parties", "p-other", StubJson.encodeToJsonElement(PartyDto.serializer(), party("p-other", "Other Shop").toDto()).jsonObject)
        // Only the id and name of this item are checked later. The other fields just fill the
        // entity.
        val item = ItemEntity(
            id = "i-1", name = "Soap 100g", hsnCode = "3401", barcode = "", categoryId = null, gstPercentage = GstRate.GST_18,
            baseUom = Uom.PCS, midUom = null, midConversion = 1, topUom = null, topConversion = 1, lowStockLimit = 5,
            sellableExpiryBufferDays = 0, expiryAlertDays = 30, brandId = null, mrpPerBase = 40.0, priceTierId = null,
        )
        state.upsert("dist-demo", "items", item.id, StubJson.encodeToJsonElement(ItemDto.serializer(), item.toDto()).jsonObject)
        // The invoice that takes the number has no line items.
        val taken = InvoiceWithItemsUploadRequest(invoice("inv-other", "p-other", "INV-CLASH").toDto(), emptyList())
        state.upsert("dist-demo", "invoices", "inv-other", StubJson.encodeToJsonElement(InvoiceWithItemsUploadRequest.serializer(), taken).jsonObject)

        // Each counter gets its own subdirectory and machine code, so the two databases share
        // nothing except the backend.
        TestCounter(backend, File(dir, "first"), "TS-TEST-0000-0001").use { first ->
            assertEquals(LoginOutcome.Success, first.signIn())
            first.db.masterDataDao().insertParty(party("p-1", "Gupta Stores"))
            first.db.transactionDao().insertInvoice(invoice("inv-1", "p-1", "INV-CLASH"))

            // The cycle reports Success even though one invoice is refused, because failures are
            // recorded per row.
            assertEquals(SyncResult.Success, first.sync.runSyncCycle())
            // The uploaded party is found on the server by its id field.
            assertEquals("Gupta Stores", state.rows("dist-demo", "parties").single { it["id"]!!.jsonPrimitive.content == "p-1" }["name"]!!.jsonPrimitive.content)
            assertEquals(SyncStatus.SYNCED, first.db.masterDataDao().getPartyById("p-1")!!.syncStatus)
            val refused = first.db.transactionDao().getInvoiceById("inv-1")!!
            assertEquals(SyncStatus.FAILED, refused.syncStatus)
            // The failure reason names the clashing number.
            assertEquals("Number INV-CLASH is already used by another bill on the server", refused.syncFailureReason)
        }

        TestCounter(backend, File(dir, "second"), "TS-TEST-0000-0002").use { second ->
            assertEquals(LoginOutcome.Success, second.signIn())
            assertEquals(SyncResult.Success, second.sync.runSyncCycle())
            val dao = second.db.masterDataDao()
            // The second counter receives the party the first counter uploaded as well as the
            // seeded one, so the refused invoice did not stop other rows.
            assertEquals(listOf("Gupta Stores", "Other Shop"), listOf("p-1", "p-other").map { dao.getPartyById(it)?.name })
            assertEquals(SyncStatus.SYNCED, dao.getPartyById("p-other")!!.syncStatus)
            // This employee is not inserted by this test, so it comes from the backend's own data.
            assertEquals("Demo Owner", dao.getEmployeeById("emp-owner1")?.name)
            assertEquals("Soap 100g", second.db.itemDao().getItemById("i-1")?.name)
            // The seeded invoice arrives with its own number, even though the first counter's copy
            // was refused.
            assertEquals("INV-CLASH", second.db.transactionDao().getInvoiceById("inv-other")?.invoiceNumber)
        }
    }
}
