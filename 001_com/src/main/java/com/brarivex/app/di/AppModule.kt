/*
 * Builds the Koin module that wires the app's object graph: DAOs and services defined in other
 * modules feed repository and use-case singletons, which in turn feed the screen view models.
 * Repositories and use cases are declared with single, so each is built lazily on first lookup and
 * that one instance is handed to every later lookup. View models are declared with viewModel and
 * built per owner. Most repositories receive Dispatchers.IO through the IoDispatcher qualifier
 * rather than by type. Long constructors move into private helpers that either extend Scope or
 * take the scope and the definition parameters; some screen view models read the ids they show
 * from those parameters by position.
 */
package com.brarivex.app.di

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportService
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.printing.PrintSettingsProvider
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.BeatPlanRepository
import com.brarivex.app.repository.BeatProgressRepository
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.CollectionRegisterRepository
import com.brarivex.app.repository.CollectionReversalRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.CustomerPerformanceRepository
import com.brarivex.app.repository.DailySalesReportRepository
import com.brarivex.app.repository.EmployeeRepository
import com.brarivex.app.repository.FieldCollectionRepository
import com.brarivex.app.repository.GstSummaryRepository
import com.brarivex.app.repository.Gstr1Repository
import com.brarivex.app.repository.Gstr3bRepository
import com.brarivex.app.repository.HandoverRepository
import com.brarivex.app.repository.HomeDashboardRepository
import com.brarivex.app.repository.InvoiceReissueRepository
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.ItemPerformanceRepository
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.OrderRegisterRepository
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PartyLedgerRepository
import com.brarivex.app.repository.PartyOutstandingRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.PurchaseReconciliationRepository
import com.brarivex.app.repository.PurchaseRegisterRepository
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.repository.ReturnRegisterRepository
import com.brarivex.app.repository.SalesByBrandRepository
import com.brarivex.app.repository.SalesMemoRepository
import com.brarivex.app.repository.SalesRegisterRepository
import com.brarivex.app.repository.SalesmanReportRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.StockLedgerRepository
import com.brarivex.app.repository.StockStatementRepository
import com.brarivex.app.repository.SupplierPaymentRegisterRepository
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.repository.VisitRepository
import com.brarivex.app.repository.VoucherRepository
import com.brarivex.app.repository.WriteOffRegisterRepository
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.billing.BillingViewModel
import com.brarivex.app.ui.collection.CollectPaymentViewModel
import com.brarivex.app.ui.collectionregister.CollectionRegisterViewModel
import com.brarivex.app.ui.customer.AddCustomerViewModel
import com.brarivex.app.ui.customer.AllInvoicesViewModel
import com.brarivex.app.ui.customer.CustomerActionsViewModel
import com.brarivex.app.ui.customer.InvoiceDetailsViewModel
import com.brarivex.app.ui.customer.OrderDetailsViewModel
import com.brarivex.app.ui.dailysalesreport.DailySalesReportViewModel
import com.brarivex.app.ui.employees.EmployeesViewModel
import com.brarivex.app.ui.expense.ExpenseViewModel
import com.brarivex.app.ui.expenseregister.ExpenseRegisterViewModel
import com.brarivex.app.ui.fieldcollection.FieldCollectionViewModel
import com.brarivex.app.ui.gstr3b.Gstr3bViewModel
import com.brarivex.app.ui.gstsummary.GstSummaryViewModel
import com.brarivex.app.ui.handover.HandoverViewModel
import com.brarivex.app.ui.home.HomeDashboardViewModel
import com.brarivex.app.ui.items.ItemsViewModel
import com.brarivex.app.ui.offers.ActiveOffersViewModel
import com.brarivex.app.ui.order.OrderCartViewModel
import com.brarivex.app.ui.orderregister.OrderRegisterViewModel
import com.brarivex.app.ui.orders.OrderDetailViewModel
import com.brarivex.app.ui.orders.OrdersListViewModel
import com.brarivex.app.ui.outstandingbills.OutstandingBillsViewModel
import com.brarivex.app.ui.palette.CommandPaletteViewModel
import com.brarivex.app.ui.parties.PartiesViewModel
import com.brarivex.app.ui.partyledger.PartyLedgerViewModel
import com.brarivex.app.ui.partyoutstanding.PartyOutstandingViewModel
import com.brarivex.app.ui.pricetier.PriceTiersViewModel
import com.brarivex.app.ui.purchase.PurchaseViewModel
import com.brarivex.app.ui.purchasereconciliation.PurchaseReconciliationViewModel
import com.brarivex.app.ui.purchaseregister.PurchaseRegisterViewModel
import com.brarivex.app.ui.purchasereturn.PurchaseReturnViewModel
import com.brarivex.app.ui.reports.CustomerPerformanceViewModel
import com.brarivex.app.ui.reports.ItemPerformanceViewModel
import com.brarivex.app.ui.reports.SalesByBrandViewModel
import com.brarivex.app.ui.reports.StockLedgerViewModel
import com.brarivex.app.ui.returnregister.ReturnRegisterKind
import com.brarivex.app.ui.returnregister.ReturnRegisterViewModel
import com.brarivex.app.ui.route.RouteViewModel
import com.brarivex.app.ui.salesmanreport.SalesmanDayActivityViewModel
import com.brarivex.app.ui.salesmanreport.SalesmanReportViewModel
import com.brarivex.app.ui.salesmemoregister.SalesMemoRegisterViewModel
import com.brarivex.app.ui.salesregister.SalesRegisterViewModel
import com.brarivex.app.ui.salesreturn.SalesReturnViewModel
import com.brarivex.app.ui.scheme.SchemesViewModel
import com.brarivex.app.ui.settings.BeatPlanViewModel
import com.brarivex.app.ui.settings.CompanySettingsViewModel
import com.brarivex.app.ui.settings.InvoiceSeriesViewModel
import com.brarivex.app.ui.settings.LockDateViewModel
import com.brarivex.app.ui.stockadjustment.StockAdjustmentViewModel
import com.brarivex.app.ui.stockadjustmentregister.AdjustmentRegisterViewModel
import com.brarivex.app.ui.stockstatement.StockStatementViewModel
import com.brarivex.app.ui.supplierpaymentsregister.SupplierPaymentRegisterViewModel
import com.brarivex.app.ui.terms.TermsGateViewModel
import com.brarivex.app.ui.vanloading.VanLoadViewModel
import com.brarivex.app.ui.vanloads.VanLoadsReportViewModel
import com.brarivex.app.ui.voucher.VoucherViewModel
import com.brarivex.app.ui.writeoffregister.WriteOffRegisterViewModel
import com.brarivex.app.usecase.GetInvoiceDetailsUseCase
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import com.brarivex.app.usecase.ShareInvoiceUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Dispatchers.IO is registered as a CoroutineDispatcher under this qualifier. Koin returns a
 * qualified definition only to a lookup that names the same qualifier, so every dispatcher
 * argument here is written get(IoDispatcher) or get<CoroutineDispatcher>(IoDispatcher); a plain
 * get() for a CoroutineDispatcher parameter would not find it.
 */
val IoDispatcher: StringQualifier = named("IoDispatcher")

/**
 * Qualifier that names a definition StorageHttpClient; a lookup reaches a definition registered
 * under it only by passing this qualifier to get.
 */
val StorageHttpClient: StringQualifier = named("StorageHttpClient")

val appModule = module {

    // Every repository that resolves get(IoDispatcher) takes its dispatcher from this one
    // definition, so replacing it in an overriding module changes the dispatcher for all of them
    // at once.
    single(IoDispatcher) { Dispatchers.IO }

    // ── Repositories ───────────────────────────────────────────────────────

    single { PartyRepository(get(), get(), get(), get(), get(), get(IoDispatcher)) }

    // Each untyped get() takes its type from the ItemRepository constructor parameter in the same
    // position. So the number of calls must match the parameter count, and the qualified call must
    // stay at the dispatcher's position. For example, with eight parameters, seven plain lookups
    // come first and the dispatcher is eighth.
    single { ItemRepository(get(), get(), get(), get(), get(), get(), get(), get(IoDispatcher)) }

    single { SchemeRepository(get(), get(), get(), get(), get(IoDispatcher)) }

    // ── Numbering ──────────────────────────────────────────────────────────
    single { DocumentNumberRepository(get(), get(), get(), get(), get(IoDispatcher)) }
    // Invoice reissue writer.
    single { InvoiceReissueRepository(get(), get(), get(IoDispatcher)) }

    single { PurchaseRepository(get(), get(), get(), get(), get(), get(IoDispatcher)) }

    // The ten untyped get() calls resolve by the types of the first ten constructor parameters,
    // and the eleventh is the qualified dispatcher. Each of those ten types needs an unqualified
    // definition in a loaded module, or building the billing repository fails the first time
    // anything asks for it.
    single {
        BillingRepository(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(IoDispatcher)
        )
    }

    // Report and register repositories.
    single { stockLedgerRepository() }
    // Like the stock ledger line above, these singles delegate to the Scope extension helpers at
    // the end of the file, which spell out each constructor's dependencies with explicit type
    // arguments.
    single { stockStatementRepository() }
    // The dashboard repository also resolves the StockLedgerRepository and
    // PartyOutstandingRepository singletons. It therefore holds the same instances that any other
    // definition resolving those types receives.
    single { homeDashboardRepository() }
    single { salesByBrandRepository() }
    single { itemPerformanceRepository() }
    single { customerPerformanceRepository() }
    single { gstSummaryRepository() }
    single { gstr1Repository() }
    single { gstr3bRepository() }
    single { purchaseReconciliationRepository() }
    single { salesRegisterRepository() }
    single { purchaseRegisterRepository() }
    single { returnRegisterRepository() }

    // Repositories — singletons shared across the app
    single { VanLoadRepository(get(), get(), get(), get(), get()) }

    // A single keeps the instance made on its first resolution and reuses it for every later get,
    // so parameters passed with a later request never reach the helper.
    single { createOrderRegisterRepository(it) }

    single { createDailySalesReportRepository(it) }

    single { createSalesmanReportRepository(it) }

    // HomeDashboardRepository and PartyOutstandingViewModel both resolve this type explicitly, so
    // the dashboard and the outstanding screen share this one instance.
    single { createPartyOutstandingRepository(it) }

    single { createCollectionRegisterRepository(it) }

    single { createSupplierPaymentRegisterRepository(it) }

    single { createHandoverRepository(it) }

    single { createVoucherRepository(it) }

    // SalesRegisterViewModel, VoucherViewModel and OutstandingBillsViewModel each resolve
    // PaymentAllocationRepository by explicit type, so they all hold this same singleton.
    single { createPaymentAllocationRepository(it) }

    single { createWriteOffRegisterRepository(it) }

    // Each get here carries an explicit type. If the constructor's parameter order changes, the
    // mismatch shows up as a compile error instead of a wrong injection. DocumentNumberRepository
    // is the shared numbering singleton declared above.
    single {
        SalesMemoRepository(
            get<SalesMemoDao>(),
            get<TransactionDao>(),
            get<MasterDataDao>(),
            get<VanLoadDao>(),
            get<DocumentNumberRepository>(),
            get<CoroutineDispatcher>(IoDispatcher)
        )
    }
    single { PartyLedgerRepository(get<PartyLedgerDao>(), get<CoroutineDispatcher>(IoDispatcher)) }
    single { EmployeeRepository(get<MasterDataDao>(), get<CoroutineDispatcher>(IoDispatcher)) }
    single { CompanySettingsRepository(get<MasterDataDao>()) }
    single { BeatPlanRepository(get<RouteDao>(), get<MasterDataDao>(), get<CoroutineDispatcher>(IoDispatcher)) }
    // OrderRepository and VisitRepository are declared further down. Koin looks definitions up
    // only when this single is first created, so their order inside the module does not matter. A
    // cycle among these singles, however, could not be resolved at that moment.
    single {
        BeatProgressRepository(
            get<PartyRepository>(),
            get<OrderRepository>(),
            get<VisitRepository>(),
            get<SessionProvider>(),
            get<CoroutineDispatcher>(IoDispatcher)
        )
    }
    // BeatProgressRepository resolves VisitRepository by type, so it holds this same instance.
    single { VisitRepository(get<VisitDao>(), get<FieldCollectionDao>(), get<SessionProvider>()) }
    single { OrderRepository(get<OrderDao>()) }
    single { InvoiceRepository(get<InvoiceRegisterDao>()) }
    single {
        FieldCollectionRepository(
            get<FieldCollectionDao>(),
            get<PaymentAllocationDao>(),
            get<CoroutineDispatcher>(IoDispatcher)
        )
    }
    // Here the dispatcher is the second argument and SyncTrigger the third. The typed lookups tie
    // this order to the constructor's declared order.
    single {
        CollectionReversalRepository(
            get<FieldCollectionDao>(),
            get<CoroutineDispatcher>(IoDispatcher),
            get<SyncTrigger>()
        )
    }
    single { GetInvoiceDetailsUseCase(get<InvoiceRepository>()) }
    // The reprint use case draws on the billing, invoice, print and scheme dependencies.
    // ShareInvoiceUseCase below wraps this same instance, and SalesRegisterViewModel and
    // ReturnRegisterViewModel also resolve it by explicit type.
    single {
        ReprintInvoiceUseCase(
            get<BillingRepository>(),
            get<InvoiceRepository>(),
            get<InvoicePrintService>(),
            get<SchemeRepository>()
        )
    }
    // PrintSettingsProvider reads through the CompanySettingsRepository singleton declared above,
    // the same one TermsGateViewModel resolves.
    single { PrintSettingsProvider(get<CompanySettingsRepository>()) }
    single {
        // The provider itself is resolved only once, when this singleton is first built. The
        // lambda keeps that one provider for as long as the use case lives, and only the current()
        // read happens per call.
        val printSettings = get<PrintSettingsProvider>()
        // The paper size is looked up from the current print settings each time it is needed.
        ShareInvoiceUseCase(get<ReprintInvoiceUseCase>(), get<InvoiceShareService>()) {
            printSettings.current().paperSize
        }
    }

    // ── ViewModels ─────────────────────────────────────────────────────────

    viewModel { SchemesViewModel(get(), get()) }
    // Unlike single, a viewModel definition builds a new instance for each ViewModel owner that
    // requests one. That instance then lives as long as the owner's ViewModel store.
    viewModel { PriceTiersViewModel(get()) }

    // Singleton — every ViewModel that navigates injects this same instance.
    single<DesktopNavigator> { DesktopNavigator() }

    // The named arguments show which constructor parameter each untyped get() fills; the lookup
    // type still comes from that parameter's declared type.
    viewModel { CommandPaletteViewModel(navigator = get()) }
    viewModel { PartiesViewModel(repository = get()) }
    viewModel { RouteViewModel(partyRepository = get(), visitRepository = get(), orderRepository = get(), sessionProvider = get()) }
    viewModel { ItemsViewModel(repository = get()) }
    // All six dependencies are singles. Any state they hold therefore outlives the billing view
    // model and is shared with every other screen that resolves the same types.
    viewModel { BillingViewModel(billingRepository = get(), schemeRepository = get(), printService = get(), navigator = get(), sessionProvider = get(), documentNumbers = get()) }
    viewModel { PurchaseViewModel(repository = get(), companySettingsRepository = get()) }
    viewModel { PurchaseReturnViewModel(repository = get(), companySettingsRepository = get(), reprintInvoice = get()) }
    viewModel { SalesReturnViewModel(repository = get(), companySettingsRepository = get(), reprintInvoice = get()) }
    viewModel { StockLedgerViewModel(repository = get(), exportService = get()) }
    viewModel { StockStatementViewModel(repository = get(), exportService = get()) }
    viewModel { HomeDashboardViewModel(repository = get(), navigator = get()) }
    viewModel { SalesByBrandViewModel(repository = get(), exportService = get()) }
    viewModel { ItemPerformanceViewModel(repository = get(), exportService = get()) }
    viewModel { CustomerPerformanceViewModel(repository = get(), exportService = get(), navigator = get()) }
    // Alongside the repository and export service the other report view models take,
    // GstSummaryViewModel gets a third dependency, gstr1Repository.
    viewModel { GstSummaryViewModel(repository = get(), exportService = get(), gstr1Repository = get()) }
    viewModel { Gstr3bViewModel(repository = get(), exportService = get()) }

    // From here on, each definition passes the Koin scope (this) and the definition parameters
    // (it) to a top-level function below, which builds the view model.
    viewModel { purchaseReconciliationViewModelDefinition(this, it) }
    viewModel { salesRegisterViewModelDefinition(this, it) }
    viewModel { purchaseRegisterViewModelDefinition(this, it) }
    // The requester must supply a ReturnRegisterKind as the first parameter. One definition then
    // serves every register kind, and the kind is fixed for the life of that view model instance.
    viewModel { returnRegisterViewModelDefinition(this, it) }
    viewModel { orderRegisterViewModelDefinition(this, it) }
    viewModel { dailySalesReportViewModelDefinition(this, it) }
    viewModel { salesmanReportViewModelDefinition(this, it) }
    viewModel { partyOutstandingViewModelDefinition(this, it) }
    // Both parameters are Strings. Passing the name before the id still type-checks, but the two
    // values are swapped inside the view model.
    viewModel { salesmanDayActivityViewModelDefinition(this, it) }
    viewModel { companySettingsViewModelDefinition(this, it) }
    viewModel { voucherViewModelDefinition(this, it) }
    viewModel { outstandingBillsViewModelDefinition(this, it) }
    viewModel { writeOffRegisterViewModelDefinition(this, it) }
    viewModel { salesMemoRegisterViewModelDefinition(this, it) }
    viewModel { termsGateViewModelDefinition(this, it) }
    viewModel { stockAdjustmentViewModelDefinition(this, it) }

    // These create helpers call scope.get() without type arguments. Kotlin infers each type from
    // the named constructor parameter, so changing a parameter's type changes what is looked up
    // here with no edit to this file.
    viewModel { createExpenseViewModel(this, it) }
    viewModel { createVanLoadViewModel(this, it) }
    viewModel { createAdjustmentRegisterViewModel(this, it) }
    viewModel { createExpenseRegisterViewModel(this, it) }
    viewModel { createVanLoadsReportViewModel(this, it) }
    viewModel { createCollectionRegisterViewModel(this, it) }
    viewModel { createSupplierPaymentRegisterViewModel(this, it) }
    viewModel { createHandoverViewModel(this, it) }
    viewModel { createEmployeesViewModel(this, it) }
    viewModel { createLockDateViewModel(this, it) }
    viewModel { createBeatPlanViewModel(this, it) }
    viewModel { createInvoiceSeriesViewModel(this, it) }
    viewModel { createPartyLedgerViewModel(this, it) }

    // Field-app screens: their view models take the party or order they show as parameters.
    viewModel { customerActionsViewModel(it) }
    // The extension helpers below run with the definition's scope as their receiver, so only the
    // parameters holder has to be passed in.
    viewModel { activeOffersViewModel(it) }
    viewModel { addCustomerViewModel(it) }
    viewModel { allInvoicesViewModel(it) }
    viewModel { orderDetailsViewModel(it) }
    viewModel { invoiceDetailsViewModel(it) }
    // The order cart needs three positional parameters; see orderCartViewModel for their order.
    viewModel { orderCartViewModel(it) }
    viewModel { ordersListViewModel(it) }
    viewModel { orderDetailViewModel(it) }
    viewModel { collectPaymentViewModel(it) }
    viewModel { fieldCollectionViewModel(it) }
}

/**
 * Builds the stock ledger from the item, category and brand DAOs. The explicit type arguments make
 * the constructor order visible and turn a mismatched order into a compile error.
 */
private fun Scope.stockLedgerRepository() = StockLedgerRepository(
    get<ItemDao>(),
    get<CategoryDao>(),
    get<BrandDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * The stock statement combines the item, batch, invoice-register and adjustment DAOs, each
 * resolved by explicit type, plus the qualified IO dispatcher.
 */
private fun Scope.stockStatementRepository() = StockStatementRepository(
    get<ItemDao>(),
    get<BatchDao>(),
    get<InvoiceRegisterDao>(),
    get<AdjustmentDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * Besides six DAOs, this resolves two repository singletons. The first time the dashboard
 * repository is built, it may therefore also build StockLedgerRepository and
 * PartyOutstandingRepository if nothing has requested them yet.
 */
private fun Scope.homeDashboardRepository() = HomeDashboardRepository(
    get<InvoiceRegisterDao>(),
    get<CollectionRegisterDao>(),
    get<OrderDao>(),
    get<MasterDataDao>(),
    get<StockLedgerRepository>(),
    get<PartyOutstandingRepository>(),
    get<AdjustmentDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * The sales-by-brand, item-performance, customer-performance and GST summary helpers all take just
 * InvoiceRegisterDao and the IO dispatcher.
 */
private fun Scope.salesByBrandRepository() = SalesByBrandRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.itemPerformanceRepository() = ItemPerformanceRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.customerPerformanceRepository() = CustomerPerformanceRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.gstSummaryRepository() = GstSummaryRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * The GSTR-1 and GSTR-3B helpers each pair their own DAO with MasterDataDao and the IO dispatcher.
 */
private fun Scope.gstr1Repository() = Gstr1Repository(
    get<Gstr1Dao>(),
    get<MasterDataDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.gstr3bRepository() = Gstr3bRepository(
    get<Gstr3bDao>(),
    get<MasterDataDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * Purchase reconciliation is built from Gstr2bDao and MasterDataDao plus the IO dispatcher.
 */
private fun Scope.purchaseReconciliationRepository() = PurchaseReconciliationRepository(
    get<Gstr2bDao>(),
    get<MasterDataDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * The sales register draws on five DAOs, including RouteDao and VanLoadDao, each pinned by
 * explicit type.
 */
private fun Scope.salesRegisterRepository() = SalesRegisterRepository(
    get<InvoiceRegisterDao>(),
    get<MasterDataDao>(),
    get<BatchDao>(),
    get<RouteDao>(),
    get<VanLoadDao>(),
)

private fun Scope.purchaseRegisterRepository() = PurchaseRegisterRepository(
    get<InvoiceRegisterDao>(),
    get<MasterDataDao>(),
    get<BatchDao>(),
)

private fun Scope.returnRegisterRepository() = ReturnRegisterRepository(
    get<InvoiceRegisterDao>(),
    get<MasterDataDao>(),
)

/**
 * Unlike the Scope helpers above, these create helpers use untyped get(). Types come from the
 * constructor parameters, and only the dispatcher lookup carries a qualifier, which must sit at
 * the dispatcher parameter's position.
 */
private fun Scope.createOrderRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): OrderRegisterRepository =
    OrderRegisterRepository(get(), get(), get(IoDispatcher))

/**
 * Ten arguments: nine unqualified lookups resolved by constructor parameter type, then the
 * qualified dispatcher as the tenth.
 */
private fun Scope.createDailySalesReportRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): DailySalesReportRepository =
    DailySalesReportRepository(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(IoDispatcher))

private fun Scope.createSalesmanReportRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): SalesmanReportRepository =
    SalesmanReportRepository(get(), get(), get(), get(), get(), get(IoDispatcher))

private fun Scope.createPartyOutstandingRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): PartyOutstandingRepository =
    PartyOutstandingRepository(get(), get(), get(), get(), get(), get(IoDispatcher))

private fun Scope.createCollectionRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): CollectionRegisterRepository =
    CollectionRegisterRepository(get(), get(), get(IoDispatcher))

private fun Scope.createSupplierPaymentRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): SupplierPaymentRegisterRepository =
    SupplierPaymentRegisterRepository(get(), get(IoDispatcher))

private fun Scope.createHandoverRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): HandoverRepository =
    HandoverRepository(get(), get(IoDispatcher))

/**
 * The voucher repository takes two untyped lookups, both resolved by the types of its two
 * constructor parameters.
 */
private fun Scope.createVoucherRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): VoucherRepository =
    VoucherRepository(get(), get())

private fun Scope.createPaymentAllocationRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): PaymentAllocationRepository =
    PaymentAllocationRepository(get(), get(IoDispatcher))

private fun Scope.createWriteOffRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): WriteOffRegisterRepository =
    WriteOffRegisterRepository(get(), get(IoDispatcher))

private fun purchaseReconciliationViewModelDefinition(
    scope: Scope,
    parameters: ParametersHolder,
): PurchaseReconciliationViewModel {
    return PurchaseReconciliationViewModel(
        repository = scope.get<PurchaseReconciliationRepository>(),
        fileImportService = scope.get<FileImportService>(),
        exportService = scope.get<ExportService>(),
    )
}

/**
 * Receives both ReprintInvoiceUseCase and ShareInvoiceUseCase. The share use case wraps the same
 * reprint singleton, so both paths go through one ReprintInvoiceUseCase instance.
 */
private fun salesRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesRegisterViewModel {
    return SalesRegisterViewModel(
        repository = scope.get<SalesRegisterRepository>(),
        vanLoadRepository = scope.get<VanLoadRepository>(),
        paymentAllocationRepository = scope.get<PaymentAllocationRepository>(),
        printService = scope.get<InvoicePrintService>(),
        exportService = scope.get<ExportService>(),
        reprintInvoiceUseCase = scope.get<ReprintInvoiceUseCase>(),
        shareInvoiceUseCase = scope.get<ShareInvoiceUseCase>(),
    )
}

private fun purchaseRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): PurchaseRegisterViewModel {
    return PurchaseRegisterViewModel(
        repository = scope.get<PurchaseRegisterRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

// The register kind is passed in as the first definition parameter.
private fun returnRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): ReturnRegisterViewModel {
    // component1 reads the first definition parameter as a ReturnRegisterKind. Requesting this
    // view model without that parameter means it cannot be built.
    return ReturnRegisterViewModel(
        kind = parameters.component1<ReturnRegisterKind>(),
        repository = scope.get<ReturnRegisterRepository>(),
        reprintInvoice = scope.get<ReprintInvoiceUseCase>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun orderRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): OrderRegisterViewModel {
    return OrderRegisterViewModel(
        repository = scope.get<OrderRegisterRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun dailySalesReportViewModelDefinition(scope: Scope, parameters: ParametersHolder): DailySalesReportViewModel {
    return DailySalesReportViewModel(
        repository = scope.get<DailySalesReportRepository>(),
        exportService = scope.get<ExportService>(),
        navigator = scope.get<DesktopNavigator>(),
    )
}

private fun salesmanReportViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesmanReportViewModel {
    return SalesmanReportViewModel(
        repository = scope.get<SalesmanReportRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun partyOutstandingViewModelDefinition(scope: Scope, parameters: ParametersHolder): PartyOutstandingViewModel {
    return PartyOutstandingViewModel(
        repository = scope.get<PartyOutstandingRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

// Employee id and name are passed in as the first two definition parameters.
private fun salesmanDayActivityViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesmanDayActivityViewModel {
    // Shares the SalesmanReportRepository singleton with SalesmanReportViewModel, so the
    // per-employee day view and the salesman report read from one repository instance.
    return SalesmanDayActivityViewModel(
        employeeId = parameters.component1<String>(),
        employeeName = parameters.component2<String>(),
        repository = scope.get<SalesmanReportRepository>(),
    )
}

private fun companySettingsViewModelDefinition(scope: Scope, parameters: ParametersHolder): CompanySettingsViewModel {
    return CompanySettingsViewModel(repository = scope.get<CompanySettingsRepository>())
}

/**
 * VoucherViewModel and OutstandingBillsViewModel both resolve PaymentAllocationRepository, so both
 * hold the same singleton instance.
 */
private fun voucherViewModelDefinition(scope: Scope, parameters: ParametersHolder): VoucherViewModel {
    return VoucherViewModel(
        repository = scope.get<VoucherRepository>(),
        allocationRepository = scope.get<PaymentAllocationRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

/**
 * Here the payment-allocation singleton is passed under the parameter name repository, together
 * with the session provider.
 */
private fun outstandingBillsViewModelDefinition(scope: Scope, parameters: ParametersHolder): OutstandingBillsViewModel {
    return OutstandingBillsViewModel(
        repository = scope.get<PaymentAllocationRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

private fun writeOffRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): WriteOffRegisterViewModel {
    return WriteOffRegisterViewModel(
        repository = scope.get<WriteOffRegisterRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

private fun salesMemoRegisterViewModelDefinition(scope: Scope, parameters: ParametersHolder): SalesMemoRegisterViewModel {
    return SalesMemoRegisterViewModel(
        repository = scope.get<SalesMemoRepository>(),
        exportService = scope.get<ExportService>(),
    )
}

/**
 * The terms gate pairs the CompanySettingsRepository singleton with the session provider, both
 * resolved by explicit type.
 */
private fun termsGateViewModelDefinition(scope: Scope, parameters: ParametersHolder): TermsGateViewModel {
    return TermsGateViewModel(
        companySettingsRepository = scope.get<CompanySettingsRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

/**
 * The stock adjustment screen resolves AdjustmentRepository and the session provider by explicit
 * type.
 */
private fun stockAdjustmentViewModelDefinition(scope: Scope, parameters: ParametersHolder): StockAdjustmentViewModel {
    return StockAdjustmentViewModel(
        repository = scope.get<AdjustmentRepository>(),
        sessionProvider = scope.get<SessionProvider>(),
    )
}

// Koin view-model factories: each one resolves its constructor dependencies from the scope.

private fun createExpenseViewModel(scope: Scope, parameters: ParametersHolder) = ExpenseViewModel(
    repository = scope.get(),
    sessionProvider = scope.get(),
)

/**
 * Five untyped lookups, each resolved by the type of its named constructor parameter, provide the
 * van-load, billing, sales memo, print and allocation dependencies.
 */
private fun createVanLoadViewModel(scope: Scope, parameters: ParametersHolder) = VanLoadViewModel(
    repository = scope.get(),
    billingRepository = scope.get(),
    salesMemoRepository = scope.get(),
    printService = scope.get(),
    allocationRepository = scope.get(),
)

private fun createAdjustmentRegisterViewModel(scope: Scope, parameters: ParametersHolder) = AdjustmentRegisterViewModel(
    repository = scope.get(),
    exportService = scope.get(),
)

private fun createExpenseRegisterViewModel(scope: Scope, parameters: ParametersHolder) = ExpenseRegisterViewModel(
    repository = scope.get(),
    exportService = scope.get(),
)

private fun createVanLoadsReportViewModel(scope: Scope, parameters: ParametersHolder) =
    VanLoadsReportViewModel(
        repository = scope.get(),
        exportService = scope.get(),
    )

/**
 * Six untyped lookups. Each parameter's declared type must have a definition in a loaded module,
 * or the collection register view model cannot be built.
 */
private fun createCollectionRegisterViewModel(scope: Scope, parameters: ParametersHolder) =
    CollectionRegisterViewModel(
        repository = scope.get(),
        exportService = scope.get(),
        reversalRepository = scope.get(),
        sessionProvider = scope.get(),
        allocationRepository = scope.get(),
        proofRepository = scope.get(),
    )

/**
 * The supplier payment register takes only a repository and the export service, both inferred from
 * the constructor.
 */
private fun createSupplierPaymentRegisterViewModel(
    scope: Scope,
    parameters: ParametersHolder,
) = SupplierPaymentRegisterViewModel(
    repository = scope.get(),
    exportService = scope.get(),
)

/**
 * The handover screen's dependencies include syncTrigger, resolved by its constructor type like
 * the rest of this group.
 */
private fun createHandoverViewModel(scope: Scope, parameters: ParametersHolder) = HandoverViewModel(
    repository = scope.get(),
    reversalRepository = scope.get(),
    sessionProvider = scope.get(),
    syncTrigger = scope.get(),
)

/**
 * Both lookups, including fieldSeatProvider, are resolved purely by the types of the employees
 * view model's constructor parameters.
 */
private fun createEmployeesViewModel(scope: Scope, parameters: ParametersHolder) =
    EmployeesViewModel(
        repository = scope.get(),
        fieldSeatProvider = scope.get(),
    )

private fun createLockDateViewModel(scope: Scope, parameters: ParametersHolder) =
    LockDateViewModel(
        repository = scope.get(),
        sessionProvider = scope.get(),
    )

private fun createBeatPlanViewModel(scope: Scope, parameters: ParametersHolder) =
    BeatPlanViewModel(
        repository = scope.get(),
        sessionProvider = scope.get(),
    )

/**
 * numbers and counterIdentity are resolved by constructor type alone, so whatever types
 * InvoiceSeriesViewModel declares for them decide which definitions are used.
 */
private fun createInvoiceSeriesViewModel(scope: Scope, parameters: ParametersHolder) =
    InvoiceSeriesViewModel(
        repository = scope.get(),
        numbers = scope.get(),
        counterIdentity = scope.get(),
        sessionProvider = scope.get(),
    )

/**
 * Uses the same pairing of reprint and share use cases as the sales register screen, here resolved
 * by inferred type.
 */
private fun createPartyLedgerViewModel(scope: Scope, parameters: ParametersHolder) =
    PartyLedgerViewModel(
        repository = scope.get(),
        printService = scope.get(),
        exportService = scope.get(),
        reprintInvoiceUseCase = scope.get(),
        shareInvoiceUseCase = scope.get(),
    )

/* ---------- per-screen ViewModel factories ---------- */

// Parameters are read positionally with type checking; dependencies come from the scope.
private fun Scope.customerActionsViewModel(p: ParametersHolder) = CustomerActionsViewModel(
    partyId = p.component1(),
    sessionProvider = get(),
    orderRepository = get(),
    visitRepository = get(),
    invoiceRepository = get(),
    paymentAllocationRepository = get(),
)

/**
 * partyId is the only parameter. component1 infers its type from the constructor's partyId
 * parameter, so the requester must pass a value of that type first.
 */
private fun Scope.activeOffersViewModel(p: ParametersHolder) = ActiveOffersViewModel(
    partyId = p.component1(),
    itemRepository = get(),
    schemeRepository = get(),
)

private fun Scope.addCustomerViewModel(p: ParametersHolder) = AddCustomerViewModel(partyRepository = get())

/**
 * Reads partyId from the first parameter, like the other party-scoped screens; the two
 * repositories come from the scope.
 */
private fun Scope.allInvoicesViewModel(p: ParametersHolder) = AllInvoicesViewModel(
    partyId = p.component1(), invoiceRepository = get(), paymentAllocationRepository = get(),
)

/**
 * Expects three parameters: orderId, partyId, partyName, in that order.
 */
private fun Scope.orderDetailsViewModel(p: ParametersHolder) = OrderDetailsViewModel(
    orderId = p.component1(),
    partyId = p.component2(),
    partyName = p.component3(),
    orderRepository = get(),
    invoiceRepository = get(),
    vanLoadRepository = get(),
    paymentAllocationRepository = get(),
)

/**
 * invoiceId is read from the first parameter. The details use case, the share use case and the
 * allocation repository are resolved by constructor type.
 */
private fun Scope.invoiceDetailsViewModel(p: ParametersHolder) = InvoiceDetailsViewModel(
    invoiceId = p.component1(),
    getInvoiceDetails = get(),
    shareInvoice = get(),
    paymentAllocationRepository = get(),
)

/**
 * Needs three parameters: party id, party name, then existing order id. existingOrderId is written
 * last in the call, but it is still read from the third position, so requesters must pass a third
 * value even when starting a new order.
 */
private fun Scope.orderCartViewModel(p: ParametersHolder) = OrderCartViewModel(
    partyId = p.component1(),
    partyName = p.component2(),
    itemRepository = get(),
    orderRepository = get(),
    sessionProvider = get(),
    syncTrigger = get(),
    schemeRepository = get(),
    visitRepository = get(),
    existingOrderId = p.component3(),
)

/**
 * All three dependencies come from the scope.
 */
private fun Scope.ordersListViewModel(p: ParametersHolder) = OrdersListViewModel(
    orderRepository = get(), sessionProvider = get(), vanLoadRepository = get(),
)

/**
 * Unlike orderDetailsViewModel, which reads three values, this reads a single parameter, summary,
 * whose type is taken from the constructor.
 */
private fun Scope.orderDetailViewModel(p: ParametersHolder) = OrderDetailViewModel(
    summary = p.component1(),
    orderRepository = get(),
    invoiceRepository = get(),
    vanLoadRepository = get(),
    paymentAllocationRepository = get(),
)

/**
 * Party id then party name, read by position. Because both are read positionally, swapping them at
 * the call site could still compile if the two constructor types match.
 */
private fun Scope.collectPaymentViewModel(p: ParametersHolder) = CollectPaymentViewModel(
    partyId = p.component1(),
    partyName = p.component2(),
    sessionProvider = get(),
    repository = get(),
    allocationRepository = get(),
    syncTrigger = get(),
)

/**
 * All four dependencies, including proofRepository, come from the scope and are typed by the
 * constructor's named parameters.
 */
private fun Scope.fieldCollectionViewModel(p: ParametersHolder) = FieldCollectionViewModel(
    collectionRepository = get(),
    sessionProvider = get(),
    allocationRepository = get(),
    proofRepository = get(),
)
