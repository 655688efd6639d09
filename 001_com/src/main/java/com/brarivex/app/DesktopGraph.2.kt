package com.brarivex.app

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BookExportDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.DocumentCounterDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.LocalTenantDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PurchaseDao
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SettlementDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.di.ioDispatcher
import com.brarivex.app.export.BookExportWriter
import com.brarivex.app.export.DesktopBookExportWriter
import com.brarivex.app.export.DesktopExportService
import com.brarivex.app.export.DesktopFileImportService
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportService
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.printing.DesktopInvoicePdfWriter
import com.brarivex.app.printing.DesktopInvoicePrintService
import com.brarivex.app.printing.DesktopInvoiceShareService
import com.brarivex.app.printing.DesktopVanDocumentPrintService
import com.brarivex.app.printing.InvoicePdfWriter
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.printing.PrintSettingsProvider
import com.brarivex.app.printing.VanDocumentPrintService
import com.brarivex.app.repository.BookExportRepository
import com.brarivex.app.repository.OrderManagementRepository
import com.brarivex.app.sync.DesktopNetworkChecker
import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.sync.NetworkChecker
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.ui.DesktopSidebarPreferenceStore
import com.brarivex.app.ui.SidebarPreferenceStore
import com.brarivex.app.ui.theme.DesktopThemePreferenceStore
import com.brarivex.app.ui.theme.ThemePreferenceStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Factory functions that Koin uses to build the database-backed DAOs, repositories,
// printing, export, preference, and sync services for the desktop app.

internal fun schemeApplicationDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SchemeApplicationDao =
    database.schemeApplicationDao()

/**
 * Each DAO factory only asks the database for its DAO; scope and params are unused and are present
 * to match the shape of a Koin definition.
 */
internal fun batchDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): BatchDao =
    database.batchDao()

internal fun purchaseDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): PurchaseDao =
    database.purchaseDao()

internal fun transactionDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): TransactionDao =
    database.transactionDao()

internal fun supplierPaymentDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SupplierPaymentDao =
    database.supplierPaymentDao()

internal fun invoiceRegisterDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): InvoiceRegisterDao =
    database.invoiceRegisterDao()

internal fun partyLedgerDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): PartyLedgerDao =
    database.partyLedgerDao()

internal fun orderDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): OrderDao =
    database.orderDao()

internal fun visitDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): VisitDao =
    database.visitDao()

internal fun settlementDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SettlementDao =
    database.settlementDao()

internal fun collectionRegisterDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): CollectionRegisterDao =
    database.collectionRegisterDao()

internal fun fieldCollectionDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): FieldCollectionDao =
    database.fieldCollectionDao()

internal fun adjustmentDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): AdjustmentDao =
    database.adjustmentDao()

internal fun expenseDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): ExpenseDao =
    database.expenseDao()

internal fun paymentAllocationDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): PaymentAllocationDao =
    database.paymentAllocationDao()

internal fun vanLoadDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): VanLoadDao =
    database.vanLoadDao()

internal fun documentCounterDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): DocumentCounterDao =
    database.documentCounterDao()

internal fun gstr1Dao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): Gstr1Dao =
    database.gstr1Dao()

internal fun gstr3bDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): Gstr3bDao =
    database.gstr3bDao()

internal fun gstr2bDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): Gstr2bDao =
    database.gstr2bDao()

internal fun salesMemoDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): SalesMemoDao =
    database.salesMemoDao()

internal fun localTenantDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): LocalTenantDao =
    database.localTenantDao()

internal fun bookExportDao(database: com.brarivex.app.database.AppDatabase, scope: Scope, params: ParametersHolder): BookExportDao =
    database.bookExportDao()

/**
 * The dispatcher is looked up under the ioDispatcher qualifier, so an unqualified dispatcher
 * definition is never used here.
 */
internal fun bookExportRepository(scope: Scope, params: ParametersHolder): BookExportRepository =
    BookExportRepository(
        bookExportDao = scope.get(),
        ioDispatcher = scope.get(qualifier = ioDispatcher),
    )

/**
 * Builds a new writer on every call; whether one instance is shared depends on how this factory is
 * registered.
 */
internal fun bookExportWriter(scope: Scope, params: ParametersHolder): BookExportWriter =
    DesktopBookExportWriter()

internal fun invoicePrintService(scope: Scope, params: ParametersHolder): InvoicePrintService {
    // Print settings are fetched from the provider each time the service asks for them.
    val provider = scope.get<PrintSettingsProvider>()
    // Both lambdas capture the provider rather than a snapshot, so a settings or default-printer
    // change made after this factory runs still reaches later print jobs.
    return DesktopInvoicePrintService(
        { provider.current() },
        { provider.defaultPrinter() },
    )
}

/**
 * The node name is passed straight through, so stores given different node names keep separate
 * theme preferences.
 */
internal fun themePreferenceStore(
    themePrefsNode: String,
    scope: Scope,
    params: ParametersHolder,
): ThemePreferenceStore = DesktopThemePreferenceStore(themePrefsNode)

/**
 * Same rule as the theme store: the sidebar node name is passed through unchanged and scope and
 * params are unused.
 */
internal fun sidebarPreferenceStore(
    sidebarPrefsNode: String,
    scope: Scope,
    params: ParametersHolder,
): SidebarPreferenceStore = DesktopSidebarPreferenceStore(sidebarPrefsNode)

/**
 * A new service is built per call, and nothing is read from the scope.
 */
internal fun exportService(scope: Scope, params: ParametersHolder): ExportService =
    DesktopExportService()

internal fun fileImportService(scope: Scope, params: ParametersHolder): FileImportService =
    DesktopFileImportService()

internal fun invoicePdfWriter(scope: Scope, params: ParametersHolder): InvoicePdfWriter =
    DesktopInvoicePdfWriter()

/**
 * The share service receives whichever InvoicePdfWriter the scope resolves, not a fresh
 * DesktopInvoicePdfWriter created here.
 */
internal fun invoiceShareService(scope: Scope, params: ParametersHolder): InvoiceShareService =
    DesktopInvoiceShareService(pdfWriter = scope.get())

internal fun vanDocumentPrintService(scope: Scope, params: ParametersHolder): VanDocumentPrintService {
    val provider = scope.get<PrintSettingsProvider>()
    // Only the current settings are passed here; no default-printer lookup is handed to the van
    // document service.
    return DesktopVanDocumentPrintService({ provider.current() })
}

internal fun syncTrigger(scope: Scope, params: ParametersHolder): SyncTrigger {
    // Sync requests are forwarded to the desktop sync worker.
    val worker = scope.get<DesktopSyncWorker>()
    return object : SyncTrigger {
        override fun syncNow() {
            // The worker is resolved once when the trigger is built, so every syncNow call reaches
            // that same worker instance.
            worker.syncNow()
        }

        // No periodic scheduling on desktop.
        override fun enablePeriodic() = Unit
    }
}

/**
 * Takes no dependencies from the scope; each call returns a new checker.
 */
internal fun networkChecker(scope: Scope, params: ParametersHolder): NetworkChecker =
    DesktopNetworkChecker()

/**
 * Returns the instance it was given unchanged; scope and params are not read, so the caller
 * decides which API service is shared.
 */
internal fun apiService(apiService: DesktopApiService, scope: Scope, params: ParametersHolder): DesktopApiService =
    apiService

/**
 * All four dependencies are resolved when the repository is built, so each must already be
 * registered or Koin throws before the repository exists.
 */
internal fun orderManagementRepository(scope: Scope, params: ParametersHolder): OrderManagementRepository =
    OrderManagementRepository(
        orderDao = scope.get(),
        apiService = scope.get(),
        invoiceRepository = scope.get(),
        ioDispatcher = scope.get(qualifier = ioDispatcher),
    )
