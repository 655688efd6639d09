/*
 * Pushes locally pending records to a desktop API and then pulls remote changes into the local
 * database, giving each uploaded row a status as it goes. runSyncCycle is the entry point. It runs
 * two upload phases that can each stop the cycle, then more uploads one after another, then
 * downloadPhase, and combines every result with aggregate. Uploads move rows from PENDING to
 * IN_PROGRESS and then to SYNCED, or back to PENDING; invoices can also end FAILED. Downloads read
 * a saved cursor from cursorProvider, fetch the records since that cursor, insert them and then
 * store the next cursor. resetGhostLocks clears IN_PROGRESS markers that an interrupted cycle
 * leaves behind. Phase 1 uploads, phase 2 uploads and the six transaction downloads each run
 * concurrently against the shared DAOs.
 */
package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.VanLoadInvoiceWithItemsEntry
import com.brarivex.app.contracts.network.VanLoadWithChildrenEntry
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.toDto
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Holds one DAO per local table plus the API service, cursor provider and crash reporter. Every
 * field is a val, so all state that a cycle changes lives in the database and the cursor store.
 * The phase classes receive this whole instance rather than single functions.
 */
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val cursorProvider: SyncCursorProvider,
    private val masterDataDao: MasterDataDao,
    private val categoryDao: CategoryDao,
    private val brandDao: BrandDao,
    private val priceTierDao: PriceTierDao,
    private val priceTierSlabDao: PriceTierSlabDao,
    private val schemeDao: SchemeDao,
    private val schemeSlabDao: SchemeSlabDao,
    private val schemeItemDao: SchemeItemDao,
    private val schemeApplicationDao: SchemeApplicationDao,
    private val routeDao: RouteDao,
    private val itemDao: ItemDao,
    private val batchDao: BatchDao,
    private val transactionDao: TransactionDao,
    private val supplierPaymentDao: SupplierPaymentDao,
    private val fieldCollectionDao: FieldCollectionDao,
    private val visitDao: VisitDao,
    private val adjustmentDao: AdjustmentDao,
    private val expenseDao: ExpenseDao,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val vanLoadDao: VanLoadDao,
    internal val masterDataDownloader: MasterDataSyncDownloader,
    private val crashReporter: CrashReporter
) {

    /**
     * Resets the in-progress sync markers in every local store, one after another,
     * so records left locked by an interrupted sync can be picked up again.
     */
    suspend fun resetGhostLocks() {
        // Each reset is awaited before the next one starts. If any call throws, the exception
        // leaves the method and the stores after it keep their IN_PROGRESS markers.
        categoryDao.resetInProgressCategories()
        brandDao.resetInProgressBrands()
        priceTierDao.resetInProgressPriceTiers()
        priceTierSlabDao.resetInProgressSlabs()
        schemeDao.resetInProgressSchemes()
        schemeSlabDao.resetInProgressSlabs()
        schemeItemDao.resetInProgressSchemeItems()
        schemeApplicationDao.resetInProgressApplications()
        routeDao.resetInProgressRoutes()
        masterDataDao.resetInProgressCompanies()
        masterDataDao.resetInProgressEmployees()
        itemDao.resetInProgressItems()
        batchDao.resetInProgressBatches()
        masterDataDao.resetInProgressParties()
        transactionDao.resetInProgressInvoices()
        transactionDao.resetInProgressInvoiceItems()
        supplierPaymentDao.resetInProgressPayments()
        fieldCollectionDao.resetInProgressCollections()
        adjustmentDao.resetInProgressAdjustments()
        expenseDao.resetInProgressExpenses()
        paymentAllocationDao.resetInProgressAllocations()
        vanLoadDao.resetInProgressVanLoads()
    }

    /**
     * Runs one full cycle and returns a single combined result. The two upload phases can end the
     * cycle early. Once both have passed, every later upload and the download run no matter what
     * the others return.
     */
    suspend fun runSyncCycle(): SyncResult {
        // PHASE 1: parallel
        val phase1Result = uploadPhase1()
        // Any phase 1 result other than Success is returned as it is, so no later upload and no
        // download runs in this cycle.
        if (phase1Result != SyncResult.Success) return phase1Result

        // PHASE 2
        val phase2Result = uploadPhase2()
        // Reaching this line means phase 1 was Success, so an early return here reports only the
        // phase 2 result.
        if (phase2Result != SyncResult.Success) return phase2Result

        // The remaining uploads run one after another; every result is aggregated with the download
        val batchesResult = uploadBatches()
        // Scheme children were already uploaded inside uploadPhase2. Each child routine reads
        // pending rows afresh, so rows that the earlier pass marked SYNCED are not sent again
        // here.
        val schemeChildrenResult = uploadSchemeChildren()
        val invoicesResult = uploadInvoices()
        val adjustmentsResult = uploadAdjustments()
        val expensesResult = uploadExpenses()
        val vanLoadsResult = uploadVanLoads()
        val supplierPaymentsResult = uploadSupplierPayments()
        val collectionsResult = uploadCollections()
        val allocationsResult = uploadPaymentAllocations()
        // The download runs even when some of the uploads above returned Retry; only the two phase
        // gates can keep it from running.
        val downloadResult = downloadPhase()

        // phase1Result and phase2Result are known to be Success here but are still passed in with
        // the rest.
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

    /**
     * Starts eight uploads at once inside one coroutineScope: three through phase objects that are
     * handed this orchestrator, and five through step functions. awaitAll returns the results in
     * the order the tasks are listed. If one task throws, the scope cancels the others and the
     * exception leaves this method instead of a result.
     */
    private suspend fun uploadPhase1(): SyncResult {
        // Phase 1 tables upload in parallel
        val results = coroutineScope {
            awaitAll(
                async { UploadBrandsPhase(this@DesktopSyncOrchestrator)() },
                async { UploadPriceTiersPhase(this@DesktopSyncOrchestrator)() },
                async { UploadSchemesPhase(this@DesktopSyncOrchestrator)() },
                async { uploadRoutesStep() },
                async { uploadCompaniesStep() },
                async { uploadEmployeesStep() },
                async { uploadItemsStep() },
                async { uploadPartiesStep() },
            )
        }

        return aggregate(results)
    }

    /**
     * The four child uploads run one after another, not in parallel. Each one still runs when an
     * earlier one returned Retry. Price tier slabs are part of this group.
     */
    private suspend fun uploadSchemeChildren(): SyncResult {
        val tierSlabResult  = uploadPriceTierSlabs()
        val slabUpload      = uploadSchemeSlabs()
        val itemUpload      = uploadSchemeItems()
        val appUpload       = uploadSchemeApplications()
        return aggregate(listOf(tierSlabResult, slabUpload, itemUpload, appUpload))
    }

    /**
     * The same steps repeat in each batch upload below. Read the pending rows. Return Success at
     * once when there are none, so no status write and no network call happens. Mark the ids
     * IN_PROGRESS, make one API call for the whole list, then give every id the same final status.
     */
    private suspend fun uploadPriceTierSlabs(): SyncResult {
        val pending = priceTierSlabDao.getPendingSyncSlabs()
        if (pending.isEmpty()) return SyncResult.Success
        // The ids come from the list that is sent, so the final status write touches exactly the
        // rows in the request. Rows that become pending during the call are left for the next run.
        val ids = pending.map { it.id }
        priceTierSlabDao.markSlabSyncStatus(ids, SyncStatus.IN_PROGRESS)
        // safeApiCall's first argument has the block's result type; here it is false. The outcome
        // is used as a plain Boolean: true leads to SYNCED and Success, and false puts every row
        // back to PENDING and returns Retry.
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_PRICE_TIER_SLABS) {
            apiService.uploadPriceTierSlabs(pending)
        }
        // If the process stops between the IN_PROGRESS write and this one, the rows stay
        // IN_PROGRESS until resetGhostLocks clears them.
        priceTierSlabDao.markSlabSyncStatus(ids, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    // Both uploads run concurrently; their results are combined afterwards.
    private suspend fun uploadPhase2(): SyncResult = aggregate(coroutineScope {
        // Categories upload beside the whole scheme-children sequence. If either side throws, the
        // surrounding coroutineScope cancels the other.
        awaitAll(
            async { uploadCategories() },
            async { uploadSchemeChildren() }
        )
    })

    /**
     * Follows the batch pattern of uploadPriceTierSlabs. It is internal, so other code in the
     * module can call it as well as uploadPhase2.
     */
    internal suspend fun uploadCategories(): SyncResult {
        val pending = categoryDao.getPendingSyncCategories()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        categoryDao.markCategorySyncStatus(ids, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_CATEGORIES) {
            apiService.uploadCategories(pending)
        }
        categoryDao.markCategorySyncStatus(ids, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    // Each upload routine marks pending rows as in progress, sends them and records the outcome.
    internal suspend fun uploadBrands(): SyncResult {
        val pending = brandDao.getPendingSyncBrands()
        if (pending.isEmpty()) return SyncResult.Success

        val brandIds = pending.map { it.id }
        brandDao.markBrandSyncStatus(brandIds, SyncStatus.IN_PROGRESS)

        val phase = SyncPhase.UPLOAD_BRANDS
        // Brands, price tiers and schemes are internal and are not called directly by
        // runSyncCycle; phase 1 reaches those uploads through phase objects.
        val success = safeApiCall(false, crashReporter, phase) {
            apiService.uploadBrands(pending)
        }

        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        brandDao.markBrandSyncStatus(brandIds, status)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

    internal suspend fun uploadPriceTiers(): SyncResult {
        val pending = priceTierDao.getPendingSyncPriceTiers()
        if (pending.isEmpty()) return SyncResult.Success

        val tierIds = pending.map { it.id }
        priceTierDao.markPriceTierSyncStatus(tierIds, SyncStatus.IN_PROGRESS)

        val phase = SyncPhase.UPLOAD_PRICE_TIERS
        val success = safeApiCall(false, crashReporter, phase) {
            apiService.uploadPriceTiers(pending)
        }

        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        // All tiers in the batch share one outcome, because the API call reports success or
        // failure for the whole list and not per tier.
        priceTierDao.markPriceTierSyncStatus(tierIds, status)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

    internal suspend fun uploadSchemes(): SyncResult {
        val pending = schemeDao.getPendingSyncSchemes()
        if (pending.isEmpty()) return SyncResult.Success

        val schemeIds = pending.map { it.id }
        schemeDao.markSchemeSyncStatus(schemeIds, SyncStatus.IN_PROGRESS)

        val phase = SyncPhase.UPLOAD_SCHEMES
        val success = safeApiCall(false, crashReporter, phase) {
            apiService.uploadSchemes(pending)
        }

        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        // Schemes upload in phase 1. Phase 2, which sends scheme slabs, items and applications,
        // starts only after phase 1 returned Success.
        schemeDao.markSchemeSyncStatus(schemeIds, status)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /*
     * Uploads pending scheme slabs, scheme items and scheme applications to the desktop API,
     * marking each batch as in progress first and then recording its final sync status in
     * the local database.
     */
    private suspend fun uploadSchemeSlabs(): SyncResult {
        val pending = schemeSlabDao.getPendingSyncSlabs()
        if (pending.isEmpty()) return SyncResult.Success
        // The id list is built twice from the same pending list, so both status writes cover the
        // same rows.
        schemeSlabDao.markSlabSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_SCHEME_SLABS) { apiService.uploadSchemeSlabs(pending) }
        schemeSlabDao.markSlabSyncStatus(pending.map { it.id }, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadSchemeItems(): SyncResult {
        val pending = schemeItemDao.getPendingSyncSchemeItems()
        if (pending.isEmpty()) return SyncResult.Success
        schemeItemDao.markSchemeItemSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_SCHEME_ITEMS) { apiService.uploadSchemeItems(pending) }
        schemeItemDao.markSchemeItemSyncStatus(pending.map { it.id }, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadSchemeApplications(): SyncResult {
        val pending = schemeApplicationDao.getPendingSyncApplications()
        // Applications are the last of the four child uploads and run even when slabs or items
        // returned Retry.
        if (pending.isEmpty()) return SyncResult.Success
        schemeApplicationDao.markApplicationSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_SCHEME_APPLICATIONS) { apiService.uploadSchemeApplications(pending) }
        schemeApplicationDao.markApplicationSyncStatus(pending.map { it.id }, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    // Suspend routines that upload pending routes, companies and employees to the desktop API
    // and then record their sync status in the local database.
    /**
     * Upload Routes (Mobile → Desktop) — PUSH direction.
     * Pending routes are marked [SyncStatus.IN_PROGRESS] before the upload, then
     * [SyncStatus.SYNCED] on success or back to [SyncStatus.PENDING] on failure.
     */
    suspend fun uploadRoutes(): SyncResult {
        val pendingRoutes = routeDao.getPendingSyncRoutes()
        if (pendingRoutes.isEmpty()) return SyncResult.Success
        val ids = pendingRoutes.map { it.id }
        routeDao.markRouteSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_ROUTES) { apiService.uploadRoutes(pendingRoutes) }
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        routeDao.markRouteSyncStatus(ids, status)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /**
     * Upload Companies (Mobile -> Desktop) -- PUSH direction.
     */
    suspend fun uploadCompanies(): SyncResult {
        // Companies and employees share masterDataDao but have separate status methods, so a
        // failed employee upload does not change company rows.
        val pending = masterDataDao.getPendingSyncCompanies()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        masterDataDao.markCompanySyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_COMPANIES) { apiService.uploadCompanies(pending) }
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        masterDataDao.markCompanySyncStatus(ids, status)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /**
     * Upload Employees (Mobile -> Desktop) -- PUSH direction.
     */
    suspend fun uploadEmployees(): SyncResult {
        val pending = masterDataDao.getPendingSyncEmployees()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        masterDataDao.markEmployeeSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_EMPLOYEES) { apiService.uploadEmployees(pending) }
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        masterDataDao.markEmployeeSyncStatus(ids, status)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /**
     * Sends pending items, parties and batches to the desktop API and then records
     * the resulting sync status for each of them.
     */
    // ────── Upload Methods (safeApiCall) ──────

    /** uploadItems – sends all pending items to the desktop. */
    internal suspend fun uploadItems(): SyncResult {
        val items = itemDao.getPendingSyncItems()
        if (items.isEmpty()) return SyncResult.Success

        val itemIds = items.map { it.id }
        itemDao.markItemSyncStatus(itemIds, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_ITEMS) { apiService.uploadItems(items) }
        // On failure the items go back to PENDING and the caller is told to retry later.
        itemDao.markItemSyncStatus(itemIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /** uploadParties – sends all pending parties to the desktop. */
    internal suspend fun uploadParties(): SyncResult {
        val parties = masterDataDao.getPendingSyncAllParties()
        if (parties.isEmpty()) return SyncResult.Success

        val partyIds = parties.map { it.id }
        masterDataDao.markPartySyncStatus(partyIds, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_PARTIES) { apiService.uploadParties(parties) }
        masterDataDao.markPartySyncStatus(partyIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /** uploadBatches – sends all pending batches to the desktop. */
    private suspend fun uploadBatches(): SyncResult {
        // Batches upload after both gates and before invoices. An invoice upload still runs when
        // this returns Retry; only the download side skips dependents.
        val batches = batchDao.getPendingSyncBatches()
        if (batches.isEmpty()) return SyncResult.Success

        val batchIds = batches.map { it.id }
        batchDao.markBatchSyncStatus(batchIds, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_BATCHES) { apiService.uploadBatches(batches) }
        batchDao.markBatchSyncStatus(batchIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /**
     * Unlike the batch uploads, each invoice is sent in its own request together with its line
     * items, and each gets its own status. One rejected or failed invoice therefore does not hold
     * back the rest of the loop.
     */
    private suspend fun uploadInvoices(): SyncResult {
        val pending = transactionDao.getPendingSyncInvoices()
        if (pending.isEmpty()) return SyncResult.Success

        val invoiceIds = pending.map { it.id }
        // One query loads the items of every pending invoice, and groupBy keys them by invoiceId.
        // An invoice with no rows gets an empty list from orEmpty and is still uploaded.
        val itemsByInvoice = transactionDao.getInvoiceItemsForInvoices(invoiceIds)
            .groupBy { it.invoiceId }

        val results = mutableListOf<SyncResult>()
        for (invoice in pending) {
            val items = itemsByInvoice[invoice.id].orEmpty()
            // The invoice and its items are marked together. Every branch below, including both
            // catches, writes a new status for both.
            transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.IN_PROGRESS)
            try {
                val response = apiService.uploadInvoice(invoice, items)
                val status = response.status
                // isSuccess covers 200 to 299. 401 is tested before the 400..499 range because it
                // lies inside that range, so it leads to Retry rather than FAILED. For example,
                // 201 gives SYNCED; 401 and 503 give PENDING and Retry; 422 gives FAILED; 302
                // falls to the last branch and is retried.
                if (status.isSuccess()) {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.SYNCED)
                    // Passing null clears any failure reason stored for this invoice.
                    transactionDao.setInvoiceSyncFailureReason(invoice.id, null)
                    results.add(SyncResult.Success)
                } else if (status == HttpStatusCode.Unauthorized) {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                    results.add(SyncResult.Retry)
                } else if (status.value in 400..499) {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.FAILED)
                    // The server's reason is stored only in this branch. The 401 branch, the
                    // other-status branch and the exception branch leave whatever reason was
                    // stored before.
                    transactionDao.setInvoiceSyncFailureReason(invoice.id, response.reason)
                    // A rejected record is stored as FAILED and counted as Success, so it is not retried.
                    results.add(SyncResult.Success)
                } else {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                    results.add(SyncResult.Retry)
                }
            } catch (e: CancellationException) {
                // Put the record back to PENDING so it isn't left IN_PROGRESS,
                // then rethrow the cancellation.
                transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                // This catch must stay above catch (e: Exception). CancellationException is an
                // Exception, so the general catch would otherwise take it, record Retry and let
                // the loop continue after cancellation. On the JVM, the kotlinx.coroutines
                // CancellationException is an alias of this java.util.concurrent class.
                throw e
            } catch (e: Exception) {
                // Any other exception is treated as a transient failure. The invoice goes back to
                // PENDING and the loop moves on to the next invoice.
                transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                results.add(SyncResult.Retry)
            }
        }
        // results holds one entry per pending invoice, so it is never empty here.
        return aggregate(results)
    }

    /**
     * Supplier payments, adjustments and expenses follow the batch pattern, with the success and
     * failure paths written as separate branches.
     */
    private suspend fun uploadSupplierPayments(): SyncResult {
        val pendingPayments = supplierPaymentDao.getPendingSyncPayments()
        if (pendingPayments.isEmpty()) return SyncResult.Success

        val paymentIds = pendingPayments.map { it.id }
        supplierPaymentDao.markPaymentSyncStatus(paymentIds, SyncStatus.IN_PROGRESS)

        val uploadSuccess = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_SUPPLIER_PAYMENTS,
        ) { apiService.uploadSupplierPayments(pendingPayments) }

        if (uploadSuccess) {
            supplierPaymentDao.markPaymentSyncStatus(paymentIds, SyncStatus.SYNCED)
            return SyncResult.Success
        } else {
            supplierPaymentDao.markPaymentSyncStatus(paymentIds, SyncStatus.PENDING)
            return SyncResult.Retry
        }
    }

    private suspend fun uploadAdjustments(): SyncResult {
        val pendingAdjustments = adjustmentDao.getPendingSyncAdjustments()
        if (pendingAdjustments.isEmpty()) return SyncResult.Success

        val adjustmentIds = pendingAdjustments.map { it.id }
        adjustmentDao.markAdjustmentSyncStatus(adjustmentIds, SyncStatus.IN_PROGRESS)

        val uploadSuccess = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_ADJUSTMENTS,
        ) { apiService.uploadAdjustments(pendingAdjustments) }

        if (uploadSuccess) {
            adjustmentDao.markAdjustmentSyncStatus(adjustmentIds, SyncStatus.SYNCED)
            return SyncResult.Success
        } else {
            adjustmentDao.markAdjustmentSyncStatus(adjustmentIds, SyncStatus.PENDING)
            return SyncResult.Retry
        }
    }

    private suspend fun uploadExpenses(): SyncResult {
        val pendingExpenses = expenseDao.getPendingSyncExpenses()
        if (pendingExpenses.isEmpty()) return SyncResult.Success

        val expenseIds = pendingExpenses.map { it.id }
        expenseDao.markExpenseSyncStatus(expenseIds, SyncStatus.IN_PROGRESS)

        val uploadSuccess = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_EXPENSES,
        ) { apiService.uploadExpenses(pendingExpenses) }

        if (uploadSuccess) {
            expenseDao.markExpenseSyncStatus(expenseIds, SyncStatus.SYNCED)
            return SyncResult.Success
        } else {
            expenseDao.markExpenseSyncStatus(expenseIds, SyncStatus.PENDING)
            return SyncResult.Retry
        }
    }

    /**
     * Upload all pending payment allocations to the desktop server.
     */
    private suspend fun uploadPaymentAllocations(): SyncResult {
        val pending = paymentAllocationDao.getPendingSyncAllocations()
        if (pending.isEmpty()) return SyncResult.Success

        val ids = pending.map { it.id }
        paymentAllocationDao.markAllocationSyncStatus(ids, SyncStatus.IN_PROGRESS)

        // Falls back to false when the API call fails
        val success = safeApiCall(
            false,
            reporter = crashReporter,
            phase = SyncPhase.UPLOAD_PAYMENT_ALLOCATIONS,
        ) {
            // Allocations upload last, after supplier payments and collections, in a single
            // request for all pending rows.
            apiService.uploadPaymentAllocations(pending)
        }

        val newStatus = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        paymentAllocationDao.markAllocationSyncStatus(ids, newStatus)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /** Upload pending van loads with their full breakdown. */
    private suspend fun uploadVanLoads(): SyncResult {
        // Each pending load is sent together with its invoice links and, under each link, the
        // items carried for it, all in one request.
        val pendingLoads = vanLoadDao.getPendingSyncVanLoads()
        if (pendingLoads.isEmpty()) return SyncResult.Success

        val loadIds = pendingLoads.map { it.id }

        // Fetch all breakdown data in batch
        val allLoadInvoices = vanLoadDao.getInvoiceLinksForLoads(loadIds)
        // Two queries cover all pending loads. Grouping by vanLoadId and by vanLoadInvoiceId turns
        // them into lookups, so building the tree needs no further DAO calls. For example, loads 1
        // and 2 with links 10 and 11 under load 1 give invoicesByLoadId = {1: [10, 11]}, and load
        // 2 gets an empty list below.
        val invoicesByLoadId = allLoadInvoices.groupBy { it.vanLoadId }

        val allLoadInvoiceItems = vanLoadDao.getCarriedItemsForLoads(loadIds)
        val itemsByLoadInvoiceId = allLoadInvoiceItems.groupBy { it.vanLoadInvoiceId }

        // Build composite DTOs
        val items = pendingLoads.map { load ->
            val loadDto = load.toDto()
            // A load with no links is still sent, with an empty invoice list.
            val invoices = invoicesByLoadId[load.id] ?: emptyList()

            VanLoadWithChildrenEntry(
                loadDto,
                invoices.map { invoice ->
                    val invoiceDto = invoice.toDto()
                    // Carried items are looked up by the link's own id, not by the load id.
                    val invoiceItems = itemsByLoadInvoiceId[invoice.id] ?: emptyList()
                    VanLoadInvoiceWithItemsEntry(
                        invoiceDto,
                        invoiceItems.map { it.toDto() },
                    )
                },
            )
        }

        // The DTO tree is built before this write. If building it throws, the loads keep their
        // earlier status and are not left IN_PROGRESS.
        vanLoadDao.markVanLoadSyncStatus(loadIds, SyncStatus.IN_PROGRESS)

        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_VAN_LOADS) {
            apiService.uploadVanLoads(items)
        }

        // Only the van load rows get a status here. The link and item rows are sent but not
        // marked.
        vanLoadDao.markVanLoadSyncStatus(loadIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    // ── Upload ──

    /**
     * Uploads a batch of pending collections.
     */
    private suspend fun uploadCollections(): SyncResult {
        val pending = fieldCollectionDao.getPendingSyncCollections()
        if (pending.isEmpty()) {
            return SyncResult.Success
        }

        // ✅ STEP 1: Mark as IN_PROGRESS
        fieldCollectionDao.markCollectionSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)

        // ✅ STEP 2: Upload
        val success = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_COLLECTIONS
        ) {
            apiService.uploadCollections(pending)
        }

        // ✅ STEP 3: Update Status (failed uploads go back to PENDING for retry)
        val finalStatus = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        // The id list is rebuilt from the same pending list, so it matches the one marked in step
        // 1.
        fieldCollectionDao.markCollectionSyncStatus(pending.map { it.id }, finalStatus)

        if (!success) {
             return SyncResult.Retry
        }

        return SyncResult.Success
    }

    // ── Download orchestration (priority order) ──

    /**
     * Executes all download phases in priority order.
     *
     * A failure in phase 1 or 2 stops the download. Invoices and adjustments
     * are skipped when batches fail, and van loads are skipped when invoices
     * fail; the failing result is carried over in their place.
     */
    private suspend fun downloadPhase(): SyncResult {
        val phase1 = masterDataDownloader.downloadPhase1()
        // When phase 1 or 2 stops the download, the value returned is that single result, not an
        // aggregate.
        if (phase1 != SyncResult.Success) return phase1

        val phase2 = masterDataDownloader.downloadPhase2()
        if (phase2 != SyncResult.Success) return phase2

        // Batches and scheme children both download whenever phase 2 succeeds. A Retry from scheme
        // children does not cause anything to be skipped.
        val batches = masterDataDownloader.downloadBatches()

        val schemeChildren = masterDataDownloader.downloadSchemeChildren()

        // Example: if batches is Success and downloadInvoices returns Retry, then invoices =
        // Retry. Adjustments still download because they depend only on batches, while van loads
        // are skipped and take that Retry.
        val invoices = if (batches != SyncResult.Success) batches else masterDataDownloader.downloadInvoices()

        val adjustments = if (batches != SyncResult.Success) batches else downloadAdjustments()

        // If batches failed, invoices already holds batches, so van loads are skipped too and batches
        // is carried over a third time.
        val vanLoads = if (invoices != SyncResult.Success) invoices else masterDataDownloader.downloadVanLoads()

        // The six transaction downloads run in parallel
        val transactions = coroutineScope {
            // Spawning all 6 transaction parts concurrently
            val tasks = arrayOf(
                async { downloadCollectionsTask() },
                async { downloadVisitsTask() },
                async { downloadSupplierPaymentsTask() },
                async { downloadExpensesTask() },
                async { downloadOrdersTask() },
                async { downloadPaymentAllocationsTask() }
            )
            // awaitAll keeps the task order. If a task throws, the scope cancels the rest and the
            // exception leaves downloadPhase instead of becoming a Retry. These transaction
            // downloads run even when batches, invoices or van loads were skipped.
            awaitAll(*tasks)
        }.aggregate()

        // A batch failure can appear up to four times here (batches, invoices, adjustments,
        // vanLoads).
        return listOf(
            phase1, phase2, batches, schemeChildren, invoices, adjustments, vanLoads, transactions
        ).aggregate()
    }

    // The six transaction parts, each through its own download phase.
    private suspend fun downloadCollectionsTask(): SyncResult = DownloadCollectionsPhase(this)()
    /**
     * Each task builds a new phase object around this orchestrator and invokes it at once, so no
     * phase object is reused between cycles.
     */
    private suspend fun downloadVisitsTask(): SyncResult = DownloadVisitsPhase(this)()
    private suspend fun downloadSupplierPaymentsTask(): SyncResult = DownloadSupplierPaymentsPhase(this)()
    private suspend fun downloadExpensesTask(): SyncResult = DownloadExpensesPhase(this)()
    private suspend fun downloadOrdersTask(): SyncResult = DownloadOrdersPhase(this)()
    private suspend fun downloadPaymentAllocationsTask(): SyncResult = DownloadPaymentAllocationsPhase(this)()

    // Each download step fetches one kind of remote record set, stores it locally,
    // and then saves the new sync cursor.
    internal suspend fun downloadCollections(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_COLLECTIONS) {
        // The cursor is written only after insertCollections returns. If the fetch or the insert
        // throws, the stored cursor is unchanged and the next run asks for the same range again.
        val since = cursorProvider.get("sync_cursor_collections")
        val response = apiService.downloadCollections(since)
        fieldCollectionDao.insertCollections(response.collections.map { it.toEntity() })
        // The next run passes this nextSince value as since, so it asks only for records after
        // this response.
        cursorProvider.set("sync_cursor_collections", response.nextSince)
        SyncResult.Success
    }

    internal suspend fun downloadVisits(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_VISITS) {
        // Each download reads and writes its own cursor key, so visits and collections advance
        // independently even though they run in parallel.
        val since = cursorProvider.get("sync_cursor_visits")
        val response = apiService.downloadVisits(since)
        visitDao.insertVisits(response.visits.map { it.toEntity() })
        cursorProvider.set("sync_cursor_visits", response.nextSince)
        SyncResult.Success
    }

    internal suspend fun downloadSupplierPayments(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_SUPPLIER_PAYMENTS) {
        val since = cursorProvider.get("sync_cursor_supplier_payments")
        val response = apiService.downloadSupplierPayments(since)
        supplierPaymentDao.insertPaymentsFromSync(response.payments.map { it.toEntity() })
        cursorProvider.set("sync_cursor_supplier_payments", response.nextSince)
        SyncResult.Success
    }

    /**
     * Adjustments are called straight from downloadPhase, not through a phase object, and only
     * when the batch download returned Success.
     */
    private suspend fun downloadAdjustments(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ADJUSTMENTS) {
        val since = cursorProvider.get("sync_cursor_adjustments")
        val response = apiService.downloadAdjustments(since)
        adjustmentDao.insertAdjustmentsFromSync(response.adjustments.map { it.toEntity() })
        cursorProvider.set("sync_cursor_adjustments", response.nextSince)
        SyncResult.Success
    }

    // Expense download step: reads the saved sync cursor, fetches expenses from the server,
    // stores them locally, and saves the next cursor value.
    // ══════════════════════════════════════════════════════
    //  DOWNLOADS
    // ══════════════════════════════════════════════════════

    suspend fun downloadExpenses(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_EXPENSES) {
            // The conversion to entities happens before the insert and the cursor write, so a
            // mapping error also leaves the cursor unchanged.
            val since = cursorProvider.get("sync_cursor_expenses")
            val response = apiService.downloadExpenses(since)

            val entities = response.expenses.map { it.toEntity() }
            expenseDao.insertExpensesFromSync(entities)
            cursorProvider.set("sync_cursor_expenses", response.nextSince)
            SyncResult.Success
        }
}
