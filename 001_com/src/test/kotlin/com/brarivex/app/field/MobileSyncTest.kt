/*
 * Runs the field app's three sync modes against a stub backend, then checks the rows that reach
 * the backend's "dist-demo" tables and what each phone keeps afterwards. Every test builds a phone
 * graph in a temporary directory through phone(), signs in, seeds a beat and records field
 * activity through view models or repositories. It then runs one sync mode. Upload only sends a
 * receipt and its allocation but no visits, and it deletes the local proof photo. Micro sync sends
 * the day's visits and stamps the last contact time. Full sync sends an order from one phone and
 * pulls the shop and its receipts onto a second phone that shares the same backend. The view
 * models update asynchronously, so each step waits on a state flow before the next action or
 * assertion.
 */
package com.brarivex.app.field

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.di.StorageHttpClient
import com.brarivex.app.repository.FieldCollectionRepository
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.stubs.startStubBackend
import com.brarivex.app.sync.SyncResult
import com.brarivex.app.ui.collection.CollectPaymentUiAction
import com.brarivex.app.ui.collection.CollectPaymentViewModel
import com.brarivex.app.ui.customer.CustomerActionsUiAction
import com.brarivex.app.ui.customer.CustomerActionsViewModel
import com.brarivex.app.ui.fieldcollection.FieldCollectionAction
import com.brarivex.app.ui.fieldcollection.FieldCollectionViewModel
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import java.io.File
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.core.parameter.parametersOf

/** The field app's sync (upload only, micro, full) against the backend stand-in. */
class MobileSyncTest {
    /**
     * Started when the test class is instantiated; under JUnit Jupiter's default per-method
     * lifecycle, each test gets its own fresh backend.
     */
    private val backend = startStubBackend()
    /**
     * A getter rather than a stored value, so every read goes through backend.state as it is at
     * that moment.
     */
    private val server get() = backend.state

    /**
     * Stops the backend after every test so the next test's backend starts clean.
     */
    @AfterEach
    fun stop() = backend.stop()

    /**
     * Points the phone at the stub's base URL and bootstrap key. Calling it twice with different
     * directories gives two independent phones on one backend, which the full-sync test relies on.
     */
    private fun phone(dir: File) = TestGraph(dir, backend.baseUrl, server.settings.bootstrapKey)

    @Test
    fun `upload only sends a receipt with its proof photo, which the collections screen then shows`(@TempDir dir: File): Unit = runBlocking {
        phone(dir).use { graph ->
            graph.signInOnMobile()
            graph.seedBeat()
            // The "photos" directory is later handed to mobileSync as the photo directory. The
            // photo holds three known bytes so the downloaded proof can be compared byte for byte.
            val photos = File(dir, "photos").apply { mkdirs() }
            val photo = File(photos, "proof.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            val collect = graph.koin.get<CollectPaymentViewModel> { parametersOf(SHOP, "Ganesh Stores") }
            // Nothing is entered until the shop's bills are present. The later check for exactly
            // one allocations row depends on the receipt having a bill to go against.
            collect.uiState.await { it.bills.isNotEmpty() }
            collect.onEvent(CollectPaymentUiAction.AmountChanged("100"))
            collect.onEvent(CollectPaymentUiAction.ModeSelected(PaymentMode.UPI))
            collect.onEvent(CollectPaymentUiAction.PhotoCaptured(photo.path))
            // Saving waits until the form is valid and the photo is attached, so the saved receipt
            // is guaranteed to carry its proof.
            collect.uiState.await { it.isFormValid && it.proofImageUri != null }
            collect.onEvent(CollectPaymentUiAction.SaveReceipt)
            // Any effect at all is taken as the signal that the save has finished.
            collect.effects.await { true }
            // A no-order visit is logged as well, so the upload-only run can be shown to leave
            // visits behind.
            graph.koin.get<CustomerActionsViewModel> { parametersOf(SHOP) }.onEvent(CustomerActionsUiAction.LogNoOrder(NoOrderReason.HIGH_STOCK))
            // The range 0 to Long.MAX_VALUE accepts a visit at any time, so this only waits until
            // the visit has been written.
            graph.koin.get<VisitDao>().getVisitsForDay(SALESMAN, 0, Long.MAX_VALUE).await { it.isNotEmpty() }

            // A fresh PhoneStores is passed, and the photos directory is given as the place proof
            // images live.
            assertEquals(SyncResult.Success, graph.mobileSync(backend.baseUrl, photos, PhoneStores()).runUploadOnly())
            assertEquals(1, server.rows("dist-demo", "collections").size)
            assertEquals(1, server.rows("dist-demo", "allocations").size)
            // Zero visits on the server confirms that upload only skips visits, even though one
            // was logged above.
            assertEquals(0, server.rows("dist-demo", "visits").size)
            // Once uploaded, the local proof file is deleted.
            assertFalse(photo.exists())

            // The UPI group is toggled, and the test then waits for that bank group to list its
            // items.
            val screen = graph.koin.get<FieldCollectionViewModel>().apply { onEvent(FieldCollectionAction.ToggleGroup(PaymentMode.UPI)) }
            val receipt = screen.uiState.await { it.bankGroups.singleOrNull()?.items?.isNotEmpty() == true }.bankGroups.single().items.single()
            // After upload the receipt keeps no local path; it refers to the uploaded object by
            // key instead.
            assertNull(receipt.proofImagePath)
            assertNotNull(receipt.proofObjectKey)
            val url = assertNotNull(screen.proofImageUrl(receipt.id))
            // The proof URL is fetched with the storage HTTP client, and it must return the same
            // three bytes that were written locally.
            assertContentEquals(byteArrayOf(1, 2, 3), graph.koin.get<HttpClient>(StorageHttpClient).get(url).readRawBytes())
        }
    }

    @Test
    fun `micro sync sends the day's visits and counts as contact with the server`(@TempDir dir: File): Unit = runBlocking {
        phone(dir).use { graph ->
            graph.signInOnMobile()
            graph.seedBeat()
            graph.koin.get<CustomerActionsViewModel> { parametersOf(SHOP) }.onEvent(CustomerActionsUiAction.LogNoOrder(NoOrderReason.HIGH_STOCK))
            graph.koin.get<VisitDao>().getVisitsForDay(SALESMAN, 0, Long.MAX_VALUE).await { it.isNotEmpty() }
            // The stores object is kept so its contact timestamps can be inspected after the sync.
            val stores = PhoneStores()

            assertEquals(SyncResult.Success, graph.mobileSync(backend.baseUrl, dir, stores).runMicroSync())
            // The server keeps the reason as a JSON value whose text includes the quotes, so they
            // are trimmed before comparing.
            assertEquals("HIGH_STOCK", server.rows("dist-demo", "visits").single()["noOrderReason"].toString().trim('"'))
            // An empty pending list shows the visit was marked as synced locally.
            assertEquals(emptyList(), graph.koin.get<VisitDao>().getPendingSyncVisits())
            assertNotNull(stores.lastContact)
            // A micro sync counts as a sync: the last-contact time and lastSyncAt hold the same
            // value.
            assertEquals(stores.lastContact, stores.lastSyncAt.value)
        }
    }

    @Test
    fun `full sync sends an order and brings the shop and its receipts to the salesman's other phone`(@TempDir dir: File): Unit = runBlocking {
        // Phone A and phone B use separate subdirectories, so each has its own database while both
        // talk to one backend.
        phone(File(dir, "a")).use { phoneA ->
            phoneA.signInOnMobile()
            phoneA.seedBeat()
            // One order line of 5 PCS at 10.0 each, left PENDING so the full sync uploads it.
            phoneA.koin.get<OrderRepository>().saveOrder(
                OrderEntity("o-1", SHOP, SALESMAN, System.currentTimeMillis(), OrderStatus.PENDING),
                listOf(OrderItemEntity("oi-1", "o-1", ITEM, 5, 10.0, Uom.PCS, 1)),
            )
            // A 50.0 cash receipt with no proof photo; phone B should see it after its own full
            // sync.
            phoneA.koin.get<FieldCollectionRepository>().saveCollection(SHOP, SALESMAN, 50.0, PaymentMode.CASH, null, null)
            assertEquals(SyncResult.Success, phoneA.mobileSync(backend.baseUrl, dir, PhoneStores()).runFullSync())
            assertEquals(1, server.rows("dist-demo", "orders").size)
        }
        phone(File(dir, "b")).use { phoneB ->
            phoneB.signInOnMobile()
            // Phone B gets only the salesman's employee row and no beat, so any shop it ends up
            // with has to come from the server.
            phoneB.koin.get<MasterDataDao>().insertEmployee(EmployeeEntity(SALESMAN, "Demo Salesman", EmployeeRole.SALESMAN, "", true, "SALES1", ""))
            assertEquals(SyncResult.Success, phoneB.mobileSync(backend.baseUrl, dir, PhoneStores()).runFullSync())
            // The shop's name showing up on phone B proves the full sync pulled party data down.
            assertEquals("Ganesh Stores", phoneB.koin.get<MasterDataDao>().getPartyById(SHOP)?.name)
            val cash = phoneB.koin.get<FieldCollectionViewModel>().uiState.await { it.physicalGroups.isNotEmpty() }
            // Phone A's cash receipt shows up as a single physical group holding one entry.
            assertEquals(1, cash.physicalGroups.single().count)
        }
    }
}
