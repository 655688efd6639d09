package com.brarivex.app.sync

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
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter

/**
 * Holds a handle to each local store it resets, plus the network, cursor, downloader and
 * crash-reporting dependencies; masterDataDownloader is internal, so code in the same module can
 * reach it.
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
        // Each reset is a separate suspend call with no catch and no shared transaction, so if one
        // throws, the stores after it stay marked in progress; calling again repeats the earlier
        // resets too.
        categoryDao.resetInProgressCategories()
        brandDao.resetInProgressBrands()
        priceTierDao.resetInProgressPriceTiers()
        priceTierSlabDao.resetInProgressSlabs()
        schemeDao.resetInProgressSchemes()
        schemeSlabDao.resetInProgressSlabs()
        schemeItemDao.resetInProgressSchemeItems()
        schemeApplicationDao.resetInProgressApplications()
        routeDao.resetInProgressRoutes()
        // The same DAO keeps separate markers for companies, employees and parties, so each needs
        // its own reset.
        masterDataDao.resetInProgressCompanies()
        masterDataDao.resetInProgressEmployees()
        itemDao.resetInProgressItems()
        batchDao.resetInProgressBatches()
        masterDataDao.resetInProgressParties()
        // Invoices and invoice items carry separate markers, so both calls are needed.
        transactionDao.resetInProgressInvoices()
        transactionDao.resetInProgressInvoiceItems()
        supplierPaymentDao.resetInProgressPayments()
        fieldCollectionDao.resetInProgressCollections()
        adjustmentDao.resetInProgressAdjustments()
        expenseDao.resetInProgressExpenses()
        paymentAllocationDao.resetInProgressAllocations()
        vanLoadDao.resetInProgressVanLoads()
    }
}
