package com.brarivex.app.sync

import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import io.ktor.client.HttpClient
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val categoryDao: CategoryDao,
    private val brandDao: BrandDao,
    private val priceTierDao: PriceTierDao,
    private val priceTierSlabDao: PriceTierSlabDao,
    private val schemeDao: SchemeDao,
    private val schemeSlabDao: SchemeSlabDao,
    private val schemeItemDao: SchemeItemDao,
    private val schemeApplicationDao: SchemeApplicationDao,
    private val routeDao: RouteDao,
    private val masterDataDao: MasterDataDao,
    private val itemDao: ItemDao,
    private val batchDao: BatchDao,
    private val orderDao: OrderDao,
    private val transactionDao: TransactionDao,
    private val vanLoadDao: VanLoadDao,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val crashReporter: CrashReporter,
) {

    // ── Phase 1 — 7 independent tables ───────────────────────────

    /**
     * Downloads the 7 independent master data tables in parallel.
     * Returns the aggregated result once all are done.
     */
    suspend fun downloadPhase1(): SyncResult = coroutineScope {
        // Inside coroutineScope, an exception thrown by any task cancels the remaining tasks and
        // is rethrown from awaitAll. The results keep this list order, not the order in which the
        // tasks finish.
        val results = listOf(
            async { phase1Task1() },
            async { phase1Task2() },
            async { phase1Task3() },
            async { phase1Task4() },
            async { phase1Task5() },
            async { phase1Task6() },
            async { phase1Task7() },
        ).awaitAll()
        // This runs only after all seven tasks have completed without throwing.
        aggregate(results)
    }

    /**
     * Downloads price tier slabs, scheme slabs, scheme items and scheme
     * applications one after another.
     *
     * Returns [SyncResult.Failure] as soon as one of the first three steps
     * fails; otherwise returns the aggregate of all four results.
     */
    suspend fun downloadSchemeChildren(): SyncResult {
        // Sequential
        val ptSlabsResult = downloadPriceTierSlabs()
        // Returning here skips the scheme slab, scheme item and scheme application downloads for
        // this call.
        if (ptSlabsResult == SyncResult.Failure) return SyncResult.Failure

        val slabsResult = downloadSchemeSlabs()
        if (slabsResult == SyncResult.Failure) return SyncResult.Failure

        val itemsResult = downloadSchemeItems()
        if (itemsResult == SyncResult.Failure) return SyncResult.Failure

        // This last result is not checked for Failure here, so a failed application download still
        // reaches aggregate instead of returning early.
        val applicationsResult = downloadSchemeApplications()

        // The four results are passed in download order.
        return aggregate(listOf(ptSlabsResult, slabsResult, itemsResult, applicationsResult))
    }

}
