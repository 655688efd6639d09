/*
 * Drives the settings screens' view models against a fresh books folder for each test and checks
 * what each one writes to the database. Each test builds MastersBooks in a JUnit temporary folder
 * and takes a view model from it. It sends actions through onEvent, then waits on uiState with
 * await until the wanted condition holds, because saves land asynchronously. Only after that wait
 * does it read rows back through the DAOs, so the assertions see stored data and not just form
 * state.
 */
package com.brarivex.app.masters

import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.employees.EmployeesUiAction
import com.brarivex.app.ui.employees.EmployeesViewModel
import com.brarivex.app.ui.settings.BeatPlanAction
import com.brarivex.app.ui.settings.BeatPlanViewModel
import com.brarivex.app.ui.settings.CompanySettingsAction
import com.brarivex.app.ui.settings.CompanySettingsViewModel
import com.brarivex.app.ui.settings.InvoiceSeriesAction
import com.brarivex.app.ui.settings.InvoiceSeriesViewModel
import com.brarivex.app.ui.settings.LockDateAction
import com.brarivex.app.ui.settings.LockDateViewModel
import java.io.File
import java.util.Calendar
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** SETTINGS. */
class SettingsTest {
    /**
     * Builds a retail customer in West Bengal that is unregistered for GST; the beat test expects
     * a shop built here and never assigned to keep a null routeId.
     */
    private fun shop(id: String, name: String) = PartyEntity(
        id, PartyType.CUSTOMER, name, "", null, "", IndianState.WEST_BENGAL, GstRegistrationType.UNREGISTERED, "",
        0.0, 0.0, 0.0, "", "", channel = CustomerChannel.RETAIL,
    )

    @Test
    fun `a new beat gets a salesman, a day and a shop found by search`(@TempDir dir: File): Unit = runBlocking {
        // Two shops are seeded so the candidate search has something to narrow: both show as
        // candidates at first, and the query then leaves only the second.
        MastersBooks(dir).use { books ->
            books.db.masterDataDao().insertEmployee(EmployeeEntity("emp-ravi", "Ravi", EmployeeRole.SALESMAN, "", true, "sales1", ""))
            books.db.masterDataDao().insertParty(shop("party-1", "Maa Tara Stores"))
            books.db.masterDataDao().insertParty(shop("party-2", "Shiv Stores"))
            val vm = books.get<BeatPlanViewModel>()
            vm.onEvent(BeatPlanAction.StartCreateRoute)
            vm.onEvent(BeatPlanAction.UpdateNewRouteName("Memari Monday"))
            vm.onEvent(BeatPlanAction.ConfirmCreateRoute)
            // The wait needs !isSaving as well as a non-empty route list, so creation has finished
            // before its id is used by the following actions.
            val beat = vm.uiState.await { it.routes.isNotEmpty() && !it.isSaving }.routes.single()

            // Each change is awaited before the next one is sent, so the salesman, the day set and
            // the shop assignment are each stored before the checks at the end.
            vm.onEvent(BeatPlanAction.AssignSalesman(beat.id, "emp-ravi"))
            vm.uiState.await { it.routes.single().assignedEmployeeId == "emp-ravi" && !it.isSaving }
            vm.onEvent(BeatPlanAction.SetDays(beat.id, setOf(BeatDay.MON)))
            vm.uiState.await { it.routes.single().beatDays == setOf(BeatDay.MON) && !it.isSaving }

            // Selecting the beat opens its detail, and the wait for two candidates confirms that
            // both unassigned shops are offered before any filtering.
            vm.onEvent(BeatPlanAction.SelectBeat(beat.id, beat.name))
            vm.uiState.await { it.detail?.candidates?.size == 2 }
            // The lowercase query matches only the second shop, so one candidate stays visible;
            // selecting all visible candidates picks just that one, which makes assigning
            // possible.
            vm.onEvent(BeatPlanAction.UpdateCandidateQuery("shiv"))
            val shown = vm.uiState.await { it.detail?.visibleCandidates?.size == 1 }.detail!!.visibleCandidates
            vm.onEvent(BeatPlanAction.ToggleSelectAllVisible(shown.map { it.partyId }))
            vm.uiState.await { it.detail?.canAssign == true }
            vm.onEvent(BeatPlanAction.AssignSelectedToBeat)
            val after = vm.uiState.await { it.detail?.shops?.size == 1 && !it.isSaving }
            // Once it has one shop assigned, the beat is no longer reported as uncovered.
            assertFalse(after.routes.single().isUncovered)

            // Only the searched shop gets the beat's id and the other keeps a null routeId, while
            // the stored route keeps the salesman and day set chosen earlier.
            assertEquals(beat.id, books.db.masterDataDao().getPartyById("party-2")!!.routeId)
            assertEquals(null, books.db.masterDataDao().getPartyById("party-1")!!.routeId)
            val route = books.db.routeDao().getRouteById(beat.id)!!
            assertEquals("emp-ravi", route.assignedEmployeeId)
            assertEquals(setOf(BeatDay.MON), route.beatDays)
        }
    }

    @Test
    fun `an employee is added, and field app access beyond the licensed seats is refused`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<EmployeesViewModel>()
            // Waiting for a non-empty list lets the existing employees load before the form is
            // saved; the new employee is then expected to receive the code EMP002.
            vm.uiState.await { it.allEmployees.isNotEmpty() }
            vm.onEvent(EmployeesUiAction.UpdateName("Ravi"))
            vm.onEvent(EmployeesUiAction.UpdatePhone("9800000002"))
            vm.onEvent(EmployeesUiAction.SelectRole(EmployeeRole.SALESMAN))
            // The same PIN is entered twice, because the form takes both a PIN and its
            // confirmation.
            vm.onEvent(EmployeesUiAction.UpdatePin("482193"))
            vm.onEvent(EmployeesUiAction.UpdatePinConfirm("482193"))
            vm.onEvent(EmployeesUiAction.SaveEmployee)
            vm.uiState.await { it.form.saveSuccess }
            val ravi = vm.uiState.await { s -> s.allEmployees.any { it.name == "Ravi" } }.allEmployees.single { it.name == "Ravi" }
            assertEquals(EmployeeRole.SALESMAN, ravi.role)
            assertEquals("EMP002", ravi.empCode)

            // No licence is installed, so there are no field app seats to give.
            vm.onEvent(EmployeesUiAction.ToggleMobileAccessFor(ravi))
            // The refusal is read straight from value with no wait, so the toggle must set it at
            // once, and the stored employee must still lack mobile access afterwards.
            assertEquals(
                "All 0 field app seats are in use. Turn one off first, or ask Fernvale for more.",
                vm.uiState.value.listMessage,
            )
            assertFalse(books.db.masterDataDao().getAllEmployeesOnce().single { it.id == ravi.id }.mobileAccess)
        }
    }

    @Test
    fun `the company profile and print settings are saved, and a blank name is refused`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<CompanySettingsViewModel>()
            // Waiting until the profile id matches the seeded company means the form holds the
            // stored profile before it is edited, so the later save updates that row.
            vm.uiState.await { it.profile.id == MastersBooks.COMPANY }
            // A name made of a single space counts as blank, and the refusal message is read
            // immediately, without waiting for any save.
            vm.onEvent(CompanySettingsAction.UpdateName(" "))
            vm.onEvent(CompanySettingsAction.Save)
            assertEquals("Company name is required", vm.uiState.value.saveMessage)

            vm.onEvent(CompanySettingsAction.UpdateName("Brarivex Distributors"))
            vm.onEvent(CompanySettingsAction.UpdateGstin("19ABCDE1234F1Z5"))
            // Turning on the print dialog changes the print settings, which must then be stored as
            // a non-blank value.
            vm.onEvent(CompanySettingsAction.UpdateShowPrintDialog(true))
            vm.onEvent(CompanySettingsAction.Save)
            vm.uiState.await { it.saveMessage == "✓ Settings saved successfully" }
            val company = books.db.masterDataDao().getCompany()!!
            assertEquals("Brarivex Distributors", company.name)
            assertEquals("19ABCDE1234F1Z5", company.gstin)
            assertTrue(company.printSettings.isNotBlank())
        }
    }

    @Test
    fun `the owner locks the books up to a past day, and a future day is refused`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<LockDateViewModel>()
            // The raw date is typed as ddMMyyyy digits; a day in 2099 lies in the future, so the
            // save is refused and isError is checked at once.
            vm.onEvent(LockDateAction.UpdateRawDate("01012099"))
            vm.onEvent(LockDateAction.Save)
            assertTrue(vm.uiState.value.isError)

            // 31032024 is 31 March 2024, a past day. The message shows the saved millis formatted
            // back, and the stored lock is read through Calendar in the default time zone to check
            // its year, month and day.
            vm.onEvent(LockDateAction.UpdateRawDate("31032024"))
            vm.onEvent(LockDateAction.Save)
            val saved = vm.uiState.await { it.lockDateMillis != null && !it.isSaving }
            assertEquals("Books locked up to ${RegisterDateUtils.formatDate(saved.lockDateMillis!!)}.", saved.message)
            val lock = Calendar.getInstance().apply { timeInMillis = books.db.masterDataDao().getCompany()!!.lockDateMillis!! }
            assertEquals(listOf(2024, Calendar.MARCH, 31), listOf(lock.get(Calendar.YEAR), lock.get(Calendar.MONTH), lock.get(Calendar.DAY_OF_MONTH)))
        }
    }

    @Test
    fun `the invoice prefix and next serial shape the next invoice number`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<InvoiceSeriesViewModel>()
            // Waiting for the fiscal-year label lets the series state load before the prefix is
            // edited.
            vm.uiState.await { it.fiscalYearLabel.isNotBlank() }
            // The prefix is typed in lowercase and stored as SB, so saving converts it to upper
            // case.
            vm.onEvent(InvoiceSeriesAction.UpdatePrefix("sb"))
            vm.onEvent(InvoiceSeriesAction.SavePrefix)
            vm.uiState.await { it.message?.startsWith("Saved") == true && !it.isSaving }
            assertEquals("SB", books.db.masterDataDao().getCompany()!!.invoiceNumberPrefix)

            // The preview is captured right after the serial is typed and before seeding. After
            // the seed, the repository's next sales invoice number must equal that preview, start
            // with SB and end with 4000.
            vm.onEvent(InvoiceSeriesAction.UpdateNextSerial("4000"))
            val preview = vm.uiState.value.preview
            vm.onEvent(InvoiceSeriesAction.SeedSerial)
            vm.uiState.await { it.currentSerial == 4000 && !it.isSaving }
            assertEquals(preview, books.get<DocumentNumberRepository>().next(DocumentSeries.SALES_INVOICE, System.currentTimeMillis()))
            assertTrue(preview.startsWith("SB") && preview.endsWith("4000"))
        }
    }
}
