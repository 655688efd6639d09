/*
 * Pulls master and transactional data from the server's sync endpoints into local DAOs, with one
 * download method per table kind. Each table download reads a per-table cursor from the cursor
 * provider and sends it as the since query parameter. It then maps the response rows to entities,
 * inserts them, and stores the response's nextSince under the same key. Every such body runs
 * inside safeApiCall with SyncResult.Retry as its error value, the crash reporter and a SyncPhase.
 * Phase methods group these downloads: phase 1 runs seven step objects at once, the scheme
 * children run one after another, and phase 2 overlaps price tier slabs with items followed by
 * parties.
 */
package com.brarivex.app.sync

import com.brarivex.app.contracts.network.BatchSyncDownloadResponse
import com.brarivex.app.contracts.network.BrandSyncDownloadResponse
import com.brarivex.app.contracts.network.CategorySyncDownloadResponse
import com.brarivex.app.contracts.network.CompanySyncDownloadResponse
import com.brarivex.app.contracts.network.EmployeeSyncDownloadResponse
import com.brarivex.app.contracts.network.InvoicesSyncDownloadResponse
import com.brarivex.app.contracts.network.ItemSyncDownloadResponse
import com.brarivex.app.contracts.network.OrdersSyncDownloadResponse
import com.brarivex.app.contracts.network.PartySyncDownloadResponse
import com.brarivex.app.contracts.network.PaymentAllocationsSyncDownloadResponse
import com.brarivex.app.contracts.network.PriceTierSlabSyncDownloadResponse
import com.brarivex.app.contracts.network.PriceTierSyncDownloadResponse
import com.brarivex.app.contracts.network.RouteSyncDownloadResponse
import com.brarivex.app.contracts.network.SchemeApplicationSyncDownloadResponse
import com.brarivex.app.contracts.network.SchemeItemSyncDownloadResponse
import com.brarivex.app.contracts.network.SchemeSlabSyncDownloadResponse
import com.brarivex.app.contracts.network.SchemeSyncDownloadResponse
import com.brarivex.app.contracts.network.VanLoadsSyncDownloadResponse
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
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Holds the HTTP client, the base URL, the cursor provider and one DAO per target table, all
 * injected; it keeps no other fields, so concurrent downloads share only these objects and the
 * cursor store.
 */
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
        // Each async child runs inside this coroutineScope; awaitAll returns the results in list
        // order, and if any child throws, the scope cancels the remaining children and rethrows
        // instead of returning.
        val results = listOf(
            async { downloadCategoriesTask() },
            async { downloadBrandsTask() },
            async { downloadPriceTiersTask() },
            async { downloadSchemesTask() },
            async { downloadRoutesTask() },
            async { downloadCompaniesTask() },
            async { downloadEmployeesTask() },
        ).awaitAll()
        // Aggregation happens only after all seven have finished, so one table's Retry or Failure
        // never stops the others from running.
        aggregate(results)
    }

    // The seven independent tables of phase 1, each through its own download step.
    private suspend fun CoroutineScope.downloadCategoriesTask(): SyncResult = DownloadCategoriesStep(this@MasterDataSyncDownloader)(this)
    /**
     * The tasks are CoroutineScope extensions so that each step gets the async child's own scope
     * as its argument, with this downloader as its constructor value.
     */
    private suspend fun CoroutineScope.downloadBrandsTask(): SyncResult = DownloadBrandsStep(this@MasterDataSyncDownloader)(this)
    private suspend fun CoroutineScope.downloadPriceTiersTask(): SyncResult = DownloadPriceTiersStep(this@MasterDataSyncDownloader)(this)
    private suspend fun CoroutineScope.downloadSchemesTask(): SyncResult = DownloadSchemesStep(this@MasterDataSyncDownloader)(this)
    private suspend fun CoroutineScope.downloadRoutesTask(): SyncResult = DownloadRoutesStep(this@MasterDataSyncDownloader)(this)
    private suspend fun CoroutineScope.downloadCompaniesTask(): SyncResult = DownloadCompaniesStep(this@MasterDataSyncDownloader)(this)
    private suspend fun CoroutineScope.downloadEmployeesTask(): SyncResult = DownloadEmployeesStep(this@MasterDataSyncDownloader)(this)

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
        // Only an equality match with SyncResult.Failure stops the chain. A Retry here does not,
        // so slabs returning Retry followed by three Successes still reaches aggregate with all
        // four results.
        if (ptSlabsResult == SyncResult.Failure) return SyncResult.Failure

        // If this step returns Failure, the price tier slabs inserted just before, and their
        // advanced cursor, are kept; only the later steps are skipped.
        val slabsResult = downloadSchemeSlabs()
        if (slabsResult == SyncResult.Failure) return SyncResult.Failure

        // Scheme items are requested only after scheme slabs returned something other than
        // Failure.
        val itemsResult = downloadSchemeItems()
        if (itemsResult == SyncResult.Failure) return SyncResult.Failure

        // The last step is not checked: its Failure, like any Retry, reaches the caller only
        // through aggregate.
        val applicationsResult = downloadSchemeApplications()

        return aggregate(listOf(ptSlabsResult, slabsResult, itemsResult, applicationsResult))
    }

    /**
     * Private and used both by downloadSchemeChildren and by the first branch of downloadPhase2,
     * so the same cursor key can be read and advanced from either path.
     */
    private suspend fun downloadPriceTierSlabs(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_PRICE_TIER_SLABS) {
        val since = cursorProvider.get(CURSOR_PRICE_TIER_SLABS)
        val response: PriceTierSlabSyncDownloadResponse = client.get("${baseUrl}sync/price-tier-slabs?since=$since").body()
        priceTierSlabDao.insertSlabs(response.priceTierSlabs.map { it.toEntity() })
        // Set after the insert, so if mapping or inserting throws, this line is skipped and the
        // next run asks again from the old cursor.
        cursorProvider.set(CURSOR_PRICE_TIER_SLABS, response.nextSince)
        SyncResult.Success
    }

    // Runs the phase 2 downloads concurrently and merges their results.
    suspend fun downloadPhase2(): SyncResult {
        // coroutineScope waits for both branches before returning; the list holds the slab result
        // first and the items-and-parties result second.
        val results = coroutineScope {
            // This is the top-level vararg awaitAll over Deferred values, which returns their
            // results in argument order.
            awaitAll(
                async { downloadPriceTierSlabs() },
                async {
                    // Items, then parties, run one after another inside this branch. Only the
                    // price tier slab download overlaps with them.
                    aggregate(
                        listOf(
                            DownloadItemsStep(this@MasterDataSyncDownloader)(this),
                            DownloadPartiesStep(this@MasterDataSyncDownloader)(this),
                        ),
                    )
                },
            )
        }
        // The nested branch has already been reduced to one result, so this aggregate sees exactly
        // two values, not three.
        return aggregate(results)
    }

    /**
     * Downloads batches and parties incrementally. Each kind keeps its own cursor key, so one can
     * advance while the other stays behind. baseUrl is joined without a separator, so it must end with
     * "/".
     */
    // -------------------------------------------------------------------------
    // Batch sync
    // -------------------------------------------------------------------------

    suspend fun downloadBatches(): SyncResult = safeApiCall(
        onError = SyncResult.Retry,
        reporter = crashReporter,
        phase = SyncPhase.DOWNLOAD_BATCHES,
    ) {
        // The batch cursor key is an inline literal; the set call below must use the same literal,
        // or the cursor read here would never advance.
        val since = cursorProvider.get("sync_cursor_batches")
        val response: BatchSyncDownloadResponse =
            client.get("${baseUrl}sync/batches?since=$since").body()
        // Mapping happens before the insert, so a row whose toEntity conversion throws stops the
        // whole batch before anything is written.
        batchDao.insertBatches(response.batches.map { it.toEntity() })
        // The cursor only advances after the batches have been stored.
        cursorProvider.set("sync_cursor_batches", response.nextSince)
        SyncResult.Success
    }

    // -------------------------------------------------------------------------
    // Party sync
    // -------------------------------------------------------------------------

    suspend fun downloadParties(): SyncResult = safeApiCall(
        onError = SyncResult.Retry,
        reporter = crashReporter,
        phase = SyncPhase.DOWNLOAD_PARTIES,
    ) {
        // Parties use their own key, separate from batches, and are written through the master
        // data DAO rather than a dedicated DAO.
        val since = cursorProvider.get("sync_cursor_parties")
        val response: PartySyncDownloadResponse =
            client.get("${baseUrl}sync/parties?since=$since").body()
        masterDataDao.insertParties(response.parties.map { it.toEntity() })
        // The cursor only advances after the parties have been stored.
        cursorProvider.set("sync_cursor_parties", response.nextSince)
        SyncResult.Success
    }

    /**
     * Pulls order and invoice changes from the server in pages keyed by a stored cursor, one cursor
     * per data type.
     */
    // Downloads orders changed since the stored cursor, stores them with their items
    // and advances the cursor.
    suspend fun downloadOrders(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ORDERS) {
            // Same cursor pattern as the other tables, but the request goes through prepareGet and
            // execute, which yields an HttpResponse whose body is decoded next.
            val since = cursorProvider.get("sync_cursor_orders")
            val statement = client.prepareGet("${baseUrl}sync/orders?since=$since")
            val response = statement.execute()
            val body: OrdersSyncDownloadResponse = response.body()
            // Each downloaded order becomes a pair of its order entity and that order's item
            // entities. An order with 3 items yields one pair holding a list of 3, and an order
            // with no items yields an empty list.
            val entities = body.orders.map { op ->
                op.order.toEntity() to op.items.map { it.toEntity() }
            }
            // The whole list of pairs goes to the DAO in one call, so orders and their items are
            // handed over together rather than in separate inserts.
            orderDao.insertCompleteOrders(entities)
            // Reached only if the insert returned normally; the cursor then moves to the server's
            // nextSince for the next call.
            cursorProvider.set("sync_cursor_orders", body.nextSince)
            SyncResult.Success
        }

    // Downloads invoices changed since the stored cursor, stores them with their items
    // and advances the cursor.
    suspend fun downloadInvoices(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_INVOICES) {
            // Invoices keep their own cursor key, independent of orders, so one may advance while
            // the other stays behind.
            val since = cursorProvider.get("sync_cursor_invoices")
            val statement = client.prepareGet("${baseUrl}sync/invoices?since=$since")
            val response = statement.execute()
            val body: InvoicesSyncDownloadResponse = response.body()
            // Mirrors the order mapping: one pair per invoice, its entity together with the list
            // of its item entities.
            val entities = body.invoices.map { iop ->
                iop.invoice.toEntity() to iop.items.map { it.toEntity() }
            }
            transactionDao.insertCompleteInvoicesFromSync(entities)
            cursorProvider.set("sync_cursor_invoices", body.nextSince)
            SyncResult.Success
        }

    // Downloads van loads changed since the stored cursor, stores them with their
    // invoices and invoice items, then advances the cursor.
    suspend fun downloadVanLoads(): SyncResult {
        return safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_VAN_LOADS) {
            // Van loads use the block form of client.get with url(...) set inside; the URL string
            // is built the same way as for the other endpoints.
            val since = cursorProvider.get("sync_cursor_van_loads")
            val response: VanLoadsSyncDownloadResponse = client.get {
                url("${baseUrl}sync/van-loads?since=$since")
            }.body()

            // Van loads are inserted first, before their invoices and items; these three inserts
            // are separate DAO calls.
            vanLoadDao.insertVanLoadsFromSync(response.vanLoads.map { it.vanLoad.toEntity() })
            
            // Invoices from every van load are flattened into one list, so two van loads with 3
            // and 1 invoices give 4 entries.
            val flatInvoices = response.vanLoads.flatMap { it.invoices }
            vanLoadDao.insertVanLoadInvoicesFromSync(flatInvoices.map { it.vanLoadInvoice.toEntity() })

            // Items are flattened across all those invoices, so invoices holding 2, 0 and 5 items
            // give this insert 7 entities in one call.
            vanLoadDao.insertVanLoadInvoiceItemsFromSync(flatInvoices.flatMap { it.items.map { item -> item.toEntity() } })

            // The cursor moves only after all three inserts return. If the second or third insert
            // throws, the van loads already stored stay, and the next run requests the same range
            // again from the old cursor.
            cursorProvider.set("sync_cursor_van_loads", response.nextSince)
            SyncResult.Success
        }
    }

    /**
     * Takes its cursor key from a companion constant and decodes the body through the explicit
     * type argument of body.
     */
    suspend fun downloadPaymentAllocations(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_PAYMENT_ALLOCATIONS) {
        val since = cursorProvider.get(CURSOR_PAYMENT_ALLOCATIONS)
        val response = client.get("${baseUrl}sync/payment-allocations?since=$since")
            .body<PaymentAllocationsSyncDownloadResponse>()

        // An empty allocations list maps to an empty entity list, which is still passed to the DAO
        // before the cursor is updated.
        val entities = response.allocations.map { it.toEntity() }
        paymentAllocationDao.insertAllocationsFromSync(entities)
        cursorProvider.set(CURSOR_PAYMENT_ALLOCATIONS, response.nextSince)

        SyncResult.Success
    }

    /**
     * Internal rather than private, so other code in the module can call it directly; its cursor
     * key is a private companion constant.
     */
    internal suspend fun downloadCategories(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_CATEGORIES) {
        val since = cursorProvider.get(CURSOR_CATEGORIES)
        val response = client.get("${baseUrl}sync/categories?since=$since")
            .body<CategorySyncDownloadResponse>()

        val entities = response.categories.map { it.toEntity() }
        categoryDao.insertCategories(entities)
        cursorProvider.set(CURSOR_CATEGORIES, response.nextSince)

        SyncResult.Success
    }

    // Downloads brand and price tier master data from the server, stores it locally,
    // and saves the sync cursor for each.
    /**
     * Downloads Brands since the last sync cursor saved locally.
     * If successful, persists new cursor.
     */
    suspend fun downloadBrands(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_BRANDS) {
            // Brands and price tiers take their keys from the KEY_ constants, which must stay
            // distinct from every other cursor key or two tables would share one cursor.
            val since = cursorProvider.get(KEY_BRANDS)
            val downloadResp: BrandSyncDownloadResponse =
                client.get("${baseUrl}sync/brands?since=$since").body()

            // Brand entities are written before the cursor moves, so a failed insert leaves the
            // brand cursor unchanged.
            brandDao.insertBrands(downloadResp.brands.map { it.toEntity() })
            cursorProvider.set(KEY_BRANDS, downloadResp.nextSince)

            SyncResult.Success
        }

    /**
     * Downloads Price Tiers since the last sync cursor saved locally.
     * If successful, persists new cursor.
     */
    suspend fun downloadPriceTiers(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_PRICE_TIERS) {
            val since = cursorProvider.get(KEY_PRICE_TIERS)
            val downloadResp: PriceTierSyncDownloadResponse =
                client.get("${baseUrl}sync/price-tiers?since=$since").body()

            // The price tier cursor advances only after this insert and is independent of the
            // price tier slab cursor used by downloadPriceTierSlabs.
            priceTierDao.insertPriceTiers(downloadResp.priceTiers.map { it.toEntity() })
            cursorProvider.set(KEY_PRICE_TIERS, downloadResp.nextSince)

            SyncResult.Success
        }

    // Downloads scheme and scheme-slab master data from the server, stores it in the
    // local database and saves the sync cursor for the next run.
    internal suspend fun downloadSchemes(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_SCHEMES) {
        // The scheme cursor key is public in the companion, so code outside this class can name
        // the same key this method reads and writes.
        val sinceAnchor = cursorProvider.get(KEY_SCHEMES)
        // client.get with a block returns the raw HttpResponse here; decoding happens separately
        // in the next statement.
        val resp: HttpResponse = client.get {
            url("${baseUrl}sync/schemes?since=$sinceAnchor")
        }
        val result: SchemeSyncDownloadResponse = resp.body()

        // Only schemes are stored here; their slabs, items and applications come from
        // downloadSchemeChildren.
        schemeDao.insertSchemes(result.schemes.map { it.toEntity() })
        cursorProvider.set(KEY_SCHEMES, result.nextSince)
        SyncResult.Success
    }

    /**
     * Private and reached only through downloadSchemeChildren, which runs it after price tier
     * slabs and before scheme items.
     */
    private suspend fun downloadSchemeSlabs(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_SCHEME_SLABS) {
        val sinceAnchor = cursorProvider.get(KEY_SCHEME_SLABS)
        val resp: HttpResponse = client.get {
            url("${baseUrl}sync/scheme-slabs?since=$sinceAnchor")
        }
        val result: SchemeSlabSyncDownloadResponse = resp.body()

        // Like the scheme key, the slab cursor key is a public companion constant.
        schemeSlabDao.insertSlabs(result.schemeSlabs.map { it.toEntity() })
        cursorProvider.set(KEY_SCHEME_SLABS, result.nextSince)
        SyncResult.Success
    }

    // Pulls scheme items and scheme applications from the sync endpoint,
    // stores them, and advances their cursors.
    private suspend fun downloadSchemeItems(): SyncResult {
        // Reached only from downloadSchemeChildren, third in its chain; the arguments here go by
        // position: Retry, the reporter, then the phase.
        return safeApiCall(
            SyncResult.Retry,
            crashReporter,
            SyncPhase.DOWNLOAD_SCHEME_ITEMS
        ) {
            // Literal key; it must match the one in the set call further down.
            val since = cursorProvider.get("sync_cursor_scheme_items")

            val response = client.get(
                urlString = "${baseUrl}sync/scheme-items?since=$since"
            ).body<SchemeItemSyncDownloadResponse>()

            schemeItemDao.insertSchemeItems(
                response.schemeItems.map { it.toEntity() }
            )

            cursorProvider.set(
                "sync_cursor_scheme_items",
                response.nextSince
            )

            SyncResult.Success
        }
    }

    /**
     * The last step of downloadSchemeChildren; there its result is not checked for Failure, only
     * aggregated.
     */
    private suspend fun downloadSchemeApplications(): SyncResult {
        return safeApiCall(
            SyncResult.Retry,
            crashReporter,
            SyncPhase.DOWNLOAD_SCHEME_APPLICATIONS
        ) {
            val since = cursorProvider.get("sync_cursor_scheme_applications")

            val response = client.get(
                urlString = "${baseUrl}sync/scheme-applications?since=$since"
            ).body<SchemeApplicationSyncDownloadResponse>()

            // Applications are stored before the cursor call, so a failed insert leaves the
            // application cursor where it was.
            schemeApplicationDao.insertApplications(
                response.schemeApplications.map { it.toEntity() }
            )

            cursorProvider.set(
                "sync_cursor_scheme_applications",
                response.nextSince
            )

            SyncResult.Success
        }
    }

    /**
     * Download route updates made after the stored cursor, store them and
     * advance the cursor to the server's next value.
     */
    suspend fun downloadRoutes(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ROUTES) {
        val since = cursorProvider.get("sync_cursor_routes")
        // Built by string concatenation rather than a template; the URL has the same shape,
        // baseUrl followed by the path and the since value.
        val response: RouteSyncDownloadResponse = client.get(
            baseUrl + "sync/routes?since=" + since
        ).body()

        // Route rows go through the route DAO before the route cursor moves.
        routeDao.insertRoutes(response.routes.map { it.toEntity() })
        cursorProvider.set("sync_cursor_routes", response.nextSince)
        SyncResult.Success
    }

    /**
     * Download company updates made after the stored cursor, store them
     * replacing local rows and advance the cursor.
     */
    suspend fun downloadCompanies(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_COMPANIES) {
        val since = cursorProvider.get("sync_cursor_companies")
        val response: CompanySyncDownloadResponse = client.get(
            baseUrl + "sync/companies?since=" + since
        ).body()

        // Companies are written through the master data DAO's insertCompaniesReplacingLocal,
        // unlike the plain inserts used for parties and employees on the same DAO.
        masterDataDao.insertCompaniesReplacingLocal(response.companies.map { it.toEntity() })
        cursorProvider.set("sync_cursor_companies", response.nextSince)
        SyncResult.Success
    }

    /**
     * Downloads master data since the stored sync cursor, stores it locally and advances the cursor.
     */
    internal suspend fun downloadEmployees(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_EMPLOYEES) {
        // Employees keep their own literal cursor key and, like parties and companies, are written
        // through the master data DAO.
        val since = cursorProvider.get("sync_cursor_employees")
        val res = client.get("${baseUrl}sync/employees?since=$since").body<EmployeeSyncDownloadResponse>()

        masterDataDao.insertEmployees(res.employees.map { it.toEntity() })
        cursorProvider.set("sync_cursor_employees", res.nextSince)
        SyncResult.Success
    }

    /**
     * Internal, with its own literal cursor key; item rows go to the item DAO before that key
     * advances.
     */
    internal suspend fun downloadItems(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ITEMS) {
        val since = cursorProvider.get("sync_cursor_items")
        val res = client.get("${baseUrl}sync/items?since=$since").body<ItemSyncDownloadResponse>()

        itemDao.insertItems(res.items.map { it.toEntity() })
        cursorProvider.set("sync_cursor_items", res.nextSince)
        SyncResult.Success
    }

    /**
     * Cursor keys for some tables; the rest use inline literals. Every key, constant or literal,
     * must be unique per table, because the cursor provider is addressed only by this string.
     */
    companion object {
        private const val CURSOR_PRICE_TIER_SLABS = "sync_cursor_price_tier_slabs"
        private const val CURSOR_CATEGORIES = "sync_cursor_categories"
        private const val CURSOR_PAYMENT_ALLOCATIONS = "sync_cursor_payment_allocations"
        private const val KEY_BRANDS = "sync_cursor_brands"
        private const val KEY_PRICE_TIERS = "sync_cursor_price_tiers"
        /**
         * Unlike the private constants above, these two keys are visible outside this class.
         */
        const val KEY_SCHEMES = "sync_cursor_schemes"
        const val KEY_SCHEME_SLABS = "sync_cursor_scheme_slabs"
    }
}
