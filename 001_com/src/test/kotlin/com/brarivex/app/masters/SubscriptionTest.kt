/*
 * Covers the seats held by signed-in computers and the export of all books to a spreadsheet. The
 * seat test runs against a stub backend that is started for each test instance and stopped after
 * each test. It signs in through the login view model, then registers a second desktop directly on
 * the stub so that two seats are live. The export test swaps the export writer binding so the file
 * picker returns a fixed path, then reads the saved workbook back.
 */
package com.brarivex.app.masters

import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.network.LoginRequest
import com.brarivex.app.export.BookExportWriter
import com.brarivex.app.export.DesktopBookExportWriter
import com.brarivex.app.export.SaveFilePicker
import com.brarivex.app.session.DesktopSessionState
import com.brarivex.app.stubs.startStubBackend
import com.brarivex.app.ui.bookexport.BookExportAction
import com.brarivex.app.ui.bookexport.BookExportOutcome
import com.brarivex.app.ui.bookexport.BookExportViewModel
import com.brarivex.app.ui.counters.CounterSeatsAction
import com.brarivex.app.ui.counters.CounterSeatsViewModel
import com.brarivex.app.ui.login.DesktopLoginViewModel
import java.io.File
import java.time.ZoneId
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.dsl.module

/** SETTINGS › Subscription and Books. */
class SubscriptionTest {
    /**
     * JUnit creates a new instance for each test by default, so every test gets its own stub
     * backend, which stop shuts down afterwards.
     */
    private val backend = startStubBackend()

    @AfterEach
    fun stop() = backend.stop()

    @Test
    fun `the owner sees both signed-in computers and signs the other one out`(@TempDir dir: File): Unit = runBlocking {
        // signedIn = false starts without a session, so the login below is what produces the
        // LoggedIn state the test waits for.
        MastersBooks(dir, baseUrl = backend.baseUrl, bootstrapApiKey = backend.state.settings.bootstrapKey, signedIn = false).use { books ->
            books.get<DesktopLoginViewModel>().apply {
                onDistributorCodeChange("demo")
                onEmpCodeChange("owner1")
                onPinChange("112233")
                login()
            }
            books.graph.session.state.await { it is DesktopSessionState.LoggedIn }
            // Signs a second computer in directly on the stub, with another employee and device
            // code, which gives the distributor two live seats.
            backend.state.login(
                LoginRequest("DEMO", "ADMIN1", "223344", ApiClientType.DESKTOP, "BACK-OFFICE-PC", "Back office", ""),
                listOf(backend.state.settings.bootstrapKey),
            )

            val vm = books.get<CounterSeatsViewModel>()
            // With two live seats, the owner is allowed to manage them and the seats count as
            // full.
            val loaded = vm.uiState.await { !it.isLoading && it.live.size == 2 }
            assertTrue(loaded.canManage)
            assertTrue(loaded.seatsFull)
            vm.onEvent(CounterSeatsAction.Release(loaded.live.single { it.deviceCode == "BACK-OFFICE-PC" }.id))
            // The wait requires a message, no work or loading in progress, and one live seat, so
            // the list has been reloaded after the release.
            val after = vm.uiState.await { it.message != null && !it.isWorking && !it.isLoading && it.live.size == 1 }
            assertEquals("Signed out. That licence is free for another computer.", after.message)
            // After the release, only this computer's device code remains on the stub.
            assertEquals(listOf(loaded.thisDeviceCode), backend.state.seatsOf("dist-demo").map { it.deviceCode })
        }
    }

    @Test
    fun `all books are exported to one Excel file`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            val target = File(dir, "books.xlsx")
            val picker = object : SaveFilePicker {
                override fun pick(dialogTitle: String, defaultFileName: String, filterDescription: String, ext: String) = target
            }
            // allowOverride replaces the writer with one whose picker always returns target, so no
            // dialog is shown.
            books.graph.koin.loadModules(
                listOf(module { single<BookExportWriter> { DesktopBookExportWriter(picker, ZoneId.systemDefault(), 1_048_575) } }),
                allowOverride = true,
            )
            val vm = books.get<BookExportViewModel>()
            vm.onEvent(BookExportAction.Export)
            val outcome = vm.uiState.await { it.outcome != null }.outcome
            assertTrue(outcome is BookExportOutcome.Saved, "$outcome")
            // Every cell of every sheet is flattened to text, so the seeded item name is found
            // wherever it was written.
            val cells = XSSFWorkbook(target).use { wb ->
                wb.flatMap { sheet -> sheet.flatMap { row -> row.map { it.toString() } } }
            }
            assertTrue("Marie Gold 100g" in cells)
            assertEquals(target.path, outcome.path)
        }
    }
}
