/*
 * Tests login end to end against a stub backend, using a TestCounter with its own database in a
 * temporary directory. An invoice with serial 41 is placed on the server first. After a successful
 * login, the counter's next sales-invoice number must be serial 42 under the same stem, so
 * numbering continues past the server's highest. Refused logins must leave no token. The backend
 * is stopped after each test.
 */
package com.brarivex.app.repository

import com.brarivex.app.TestCounter
import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.network.InvoiceWithItemsUploadRequest
import com.brarivex.app.database.entity.toDto
import com.brarivex.app.invoice
import com.brarivex.app.numbering.DocumentNumberPolicy
import com.brarivex.app.stubs.StubJson
import com.brarivex.app.stubs.startStubBackend
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LoginRepositoryTest {
    @TempDir
    lateinit var dir: File
    private val backend = startStubBackend()

    @AfterEach
    fun stop() = backend.stop()

    @Test
    fun `right PIN opens a session and seeds numbers past the server's highest, others are refused`(): Unit = runBlocking {
        // The first seat numbers with the empty counter code, so the server's stem is prefix and fiscal segment.
        val now = System.currentTimeMillis()
        // The segment is derived from the same instant later passed to next(), so both fall in the
        // same fiscal year.
        val segment = DocumentNumberPolicy.fiscalSegment(DocumentNumberPolicy.fiscalYearStartFor(now))
        val uploaded = invoice("inv-other", "p-1", DocumentNumberPolicy.compose("INV", segment, "", 41))
        val body = StubJson.encodeToJsonElement(InvoiceWithItemsUploadRequest.serializer(), InvoiceWithItemsUploadRequest(uploaded.toDto(), emptyList()))
        // The invoice is stored as an upload-request JSON body under the tenant and collection the
        // counter reads from.
        backend.state.upsert("dist-demo", "invoices", uploaded.id, body.jsonObject)

        TestCounter(backend, dir, "TS-TEST-0000-0001").use { counter ->
            assertEquals(LoginOutcome.InvalidCredentials, counter.signIn(pin = "999999"))
            // This refusal is NotAuthorized, which is distinct from the InvalidCredentials given
            // for a wrong PIN.
            assertEquals(LoginOutcome.NotAuthorized, counter.login.login("DEMO", "SALES1", "334455", ApiClientType.DESKTOP))
            assertNull(counter.token)

            assertEquals(LoginOutcome.Success, counter.signIn())
            assertEquals("dist-demo", counter.distributorId)
            // A successful login records the tenant both on the counter and in the local tenant
            // table.
            assertEquals("dist-demo", counter.db.localTenantDao().currentTenant())
            // The empty counter code makes the local stem match the server's, so 41 is seen and 42
            // follows.
            assertEquals(DocumentNumberPolicy.compose("INV", segment, "", 42), counter.documentNumbers.next(DocumentSeries.SALES_INVOICE, now))
        }
    }
}
