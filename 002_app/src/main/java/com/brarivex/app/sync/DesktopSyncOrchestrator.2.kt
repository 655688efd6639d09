package com.brarivex.app.sync

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class DesktopSyncOrchestrator(
    private val syncSessionManager: SyncSessionManager,
    private val apiSyncService: ApiSyncService,
    private val configSyncService: ApiConfigSyncService,
    private val initialSyncService: InitialSyncService,
    private val syncQueueProcessor: SyncQueueProcessor,
    private val dao: SqliteDao,
    private val supabaseClient: SupabaseClient
) {

    /**
     * Runs every upload step, then the download. Only phases 1 and 2 can end the cycle early.
     */
    suspend fun runSyncCycle(): SyncResult {
        // PHASE 1: parallel
        val phase1Result = uploadPhase1()
        // A non-Success phase 1 returns at once, so phase 2, the later uploads and the download
        // never run.
        if (phase1Result != SyncResult.Success) return phase1Result

        // PHASE 2
        val phase2Result = uploadPhase2()
        if (phase2Result != SyncResult.Success) return phase2Result

        // The remaining uploads run one after another; every result is aggregated with the download
        val batchesResult = uploadBatches()
        val schemeChildrenResult = uploadSchemeChildren()
        val invoicesResult = uploadInvoices()
        val adjustmentsResult = uploadAdjustments()
        val expensesResult = uploadExpenses()
        val vanLoadsResult = uploadVanLoads()
        val supplierPaymentsResult = uploadSupplierPayments()
        val collectionsResult = uploadCollections()
        val allocationsResult = uploadPaymentAllocations()
        // The download runs even if an upload above failed, because none of their results is
        // checked before it.
        val downloadResult = downloadPhase()

        // Phases 1 and 2 are always Success by this point, so the outcome rests on the later
        // steps.
        return aggregate(
            listOf(
                phase1Result,
                phase2Result,
                batchesResult,
                schemeChildrenResult,
                invoicesResult,
                adjustmentsResult,
                expensesResult,
                vanLoadsResult,
                supplierPaymentsResult,
                collectionsResult,
                allocationsResult,
                downloadResult
            )
        )
    }

    private suspend fun uploadPhase1(): SyncResult {
        // Phase 1 tables upload in parallel
        val results = coroutineScope {
            // Inside coroutineScope, an exception from any of these cancels the others and
            // propagates out of this method. awaitAll keeps the results in argument order.
            awaitAll(
                async { syncQueueProcessor.processQueue(SyncEntityType.USER_PROFILE.value, "users", apiSyncService.uploadUsers()) },
                async { syncQueueProcessor.processQueue(SyncEntityType.PRODUCT.value, "products", apiSyncService.uploadProducts()) },
                async { syncQueueProcessor.processQueue(SyncEntityType.DISTRIBUTOR.value, "distributors", apiSyncService.uploadDistributors()) },
                async { syncQueueProcessor.processQueue(SyncEntityType.ZONE.value, "zones", apiSyncService.uploadZones()) },
                async { syncQueueProcessor.processQueue(SyncEntityType.AREA.value, "areas", apiSyncService.uploadAreas()) },
                async { syncQueueProcessor.processQueue(SyncEntityType.SHOP.value, "shops", apiSyncService.uploadShops()) },
                async { syncQueueProcessor.processQueue(SyncEntityType.VEHICLE.value, "vehicles", apiSyncService.uploadVehicles()) }
            )
        }

        return aggregate(results)
    }

}
