/*
 * Backs AppDatabase with one DAO implementation per accessor, each built from this database on its
 * first call and returned again after that. createOpenDelegate hands this database to
 * AppDatabaseOpenDelegate, and on open that delegate calls back into initInvalidationTracker to
 * start the tracker that createInvalidationTracker builds. The tracker watches the listed tables
 * so that queries reading them can be refreshed after writes. getRequiredTypeConverterClasses
 * gives Room the converter classes each DAO needs. Both auto-migration methods return empty
 * results, so no automatic migration is declared.
 */
package com.brarivex.app.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.AdjustmentDao_Impl
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BatchDao_Impl
import com.brarivex.app.database.dao.BookExportDao
import com.brarivex.app.database.dao.BookExportDao_Impl
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.BrandDao_Impl
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.CategoryDao_Impl
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.CollectionRegisterDao_Impl
import com.brarivex.app.database.dao.DocumentCounterDao
import com.brarivex.app.database.dao.DocumentCounterDao_Impl
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.ExpenseDao_Impl
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.FieldCollectionDao_Impl
import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.Gstr1Dao_Impl
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr2bDao_Impl
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.Gstr3bDao_Impl
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.InvoiceRegisterDao_Impl
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.ItemDao_Impl
import com.brarivex.app.database.dao.LocalTenantDao
import com.brarivex.app.database.dao.LocalTenantDao_Impl
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.MasterDataDao_Impl
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderDao_Impl
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.dao.PartyLedgerDao_Impl
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PaymentAllocationDao_Impl
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierDao_Impl
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.PriceTierSlabDao_Impl
import com.brarivex.app.database.dao.PurchaseDao
import com.brarivex.app.database.dao.PurchaseDao_Impl
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.RouteDao_Impl
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.SalesMemoDao_Impl
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeApplicationDao_Impl
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeDao_Impl
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeItemDao_Impl
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.dao.SchemeSlabDao_Impl
import com.brarivex.app.database.dao.SettlementDao
import com.brarivex.app.database.dao.SettlementDao_Impl
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.SupplierPaymentDao_Impl
import com.brarivex.app.database.dao.SyncCursorDao
import com.brarivex.app.database.dao.SyncCursorDao_Impl
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.TransactionDao_Impl
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VanLoadDao_Impl
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.dao.VisitDao_Impl
import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * Room's implementation of [AppDatabase] in the shape its compiler generates: one lazily built
 * DAO per accessor, the schema delegate, and an invalidation tracker over every table that
 * [AppDatabaseOpenDelegate.createAllTables] creates.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so two threads that call orderDao() at once still
   * build only one OrderDao_Impl.
   */
  private val _orderDao: Lazy<OrderDao> = lazy {
    OrderDao_Impl(this)
  }

  /**
   * Until routeDao() is first called, no RouteDao_Impl exists, so a run that never asks for routes
   * never builds one.
   */
  private val _routeDao: Lazy<RouteDao> = lazy {
    RouteDao_Impl(this)
  }

  private val _masterDataDao: Lazy<MasterDataDao> = lazy {
    MasterDataDao_Impl(this)
  }

  private val _transactionDao: Lazy<TransactionDao> = lazy {
    TransactionDao_Impl(this)
  }

  private val _settlementDao: Lazy<SettlementDao> = lazy {
    SettlementDao_Impl(this)
  }

  private val _itemDao: Lazy<ItemDao> = lazy {
    ItemDao_Impl(this)
  }

  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDao_Impl(this)
  }

  private val _brandDao: Lazy<BrandDao> = lazy {
    BrandDao_Impl(this)
  }

  private val _priceTierDao: Lazy<PriceTierDao> = lazy {
    PriceTierDao_Impl(this)
  }

  private val _priceTierSlabDao: Lazy<PriceTierSlabDao> = lazy {
    PriceTierSlabDao_Impl(this)
  }

  private val _schemeDao: Lazy<SchemeDao> = lazy {
    SchemeDao_Impl(this)
  }

  private val _schemeSlabDao: Lazy<SchemeSlabDao> = lazy {
    SchemeSlabDao_Impl(this)
  }

  /**
   * Its converter entry below is read as the requiredConverters property, not through
   * getRequiredConverters().
   */
  private val _schemeItemDao: Lazy<SchemeItemDao> = lazy {
    SchemeItemDao_Impl(this)
  }

  private val _schemeApplicationDao: Lazy<SchemeApplicationDao> = lazy {
    SchemeApplicationDao_Impl(this)
  }

  private val _batchDao: Lazy<BatchDao> = lazy {
    BatchDao_Impl(this)
  }

  private val _purchaseDao: Lazy<PurchaseDao> = lazy {
    PurchaseDao_Impl(this)
  }

  private val _supplierPaymentDao: Lazy<SupplierPaymentDao> = lazy {
    SupplierPaymentDao_Impl(this)
  }

  private val _collectionRegisterDao: Lazy<CollectionRegisterDao> = lazy {
    CollectionRegisterDao_Impl(this)
  }

  private val _fieldCollectionDao: Lazy<FieldCollectionDao> = lazy {
    FieldCollectionDao_Impl(this)
  }

  private val _invoiceRegisterDao: Lazy<InvoiceRegisterDao> = lazy {
    InvoiceRegisterDao_Impl(this)
  }

  private val _partyLedgerDao: Lazy<PartyLedgerDao> = lazy {
    PartyLedgerDao_Impl(this)
  }

  private val _visitDao: Lazy<VisitDao> = lazy {
    VisitDao_Impl(this)
  }

  private val _adjustmentDao: Lazy<AdjustmentDao> = lazy {
    AdjustmentDao_Impl(this)
  }

  private val _expenseDao: Lazy<ExpenseDao> = lazy {
    ExpenseDao_Impl(this)
  }

  private val _paymentAllocationDao: Lazy<PaymentAllocationDao> = lazy {
    PaymentAllocationDao_Impl(this)
  }

  private val _vanLoadDao: Lazy<VanLoadDao> = lazy {
    VanLoadDao_Impl(this)
  }

  private val _documentCounterDao: Lazy<DocumentCounterDao> = lazy {
    DocumentCounterDao_Impl(this)
  }

  /**
   * The three GST DAOs are declared as 1, 3, 2, and that order has no effect, since each is built
   * only when its own accessor is first called.
   */
  private val _gstr1Dao: Lazy<Gstr1Dao> = lazy {
    Gstr1Dao_Impl(this)
  }

  private val _gstr3bDao: Lazy<Gstr3bDao> = lazy {
    Gstr3bDao_Impl(this)
  }

  private val _gstr2bDao: Lazy<Gstr2bDao> = lazy {
    Gstr2bDao_Impl(this)
  }

  private val _salesMemoDao: Lazy<SalesMemoDao> = lazy {
    SalesMemoDao_Impl(this)
  }

  private val _localTenantDao: Lazy<LocalTenantDao> = lazy {
    LocalTenantDao_Impl(this)
  }

  private val _syncCursorDao: Lazy<SyncCursorDao> = lazy {
    SyncCursorDao_Impl(this)
  }

  /**
   * Like SchemeItemDao, its converter entry is read through the requiredConverters property.
   */
  private val _bookExportDao: Lazy<BookExportDao> = lazy {
    BookExportDao_Impl(this)
  }

  /**
   * Passing this database lets the delegate reach initInvalidationTracker once the connection
   * opens.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = AppDatabaseOpenDelegate(this)
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty, so no table is treated as the shadow of another and each name below is tracked on its
    // own.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty, so no view is mapped onto underlying tables for invalidation.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // A query that observes a table missing from this list would not be refreshed by writes to it,
    // so a table added to the schema needs its name added here too.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "companies", "routes", "parties", "items", "batches", "invoices", "invoice_items", "employees", "collections", "orders", "order_items", "categories", "brands", "price_tiers", "price_tier_slabs", "schemes", "scheme_slabs", "scheme_items", "scheme_applications", "supplier_payments", "visits", "local_tenant", "sync_cursors", "adjustments", "expenses", "payment_allocations", "van_loads", "document_counters", "gstr2b_documents", "pending_beat_sequences", "pending_proof_uploads", "van_load_invoice_items", "van_load_invoices")
  }

  /** Lets [AppDatabaseOpenDelegate.onOpen] start the tracker, as Room's own delegate does. */
  internal fun initInvalidationTracker(connection: SQLiteConnection) {
    // Hands the opening connection to Room's own tracker setup.
    internalInitInvalidationTracker(connection)
  }

  /**
   * Keyed by the DAO interface, so a new DAO needs an entry here as well as its lazy field and its
   * accessor.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The entries follow the same order as the lazy fields, which does not matter for map lookups.
    _typeConvertersMap.put(OrderDao::class, OrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RouteDao::class, RouteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MasterDataDao::class, MasterDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TransactionDao::class, TransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettlementDao::class, SettlementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemDao::class, ItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BrandDao::class, BrandDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PriceTierDao::class, PriceTierDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PriceTierSlabDao::class, PriceTierSlabDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SchemeDao::class, SchemeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SchemeSlabDao::class, SchemeSlabDao_Impl.getRequiredConverters())
    // This entry and the BookExportDao one read requiredConverters as a property, while the rest
    // call getRequiredConverters(), and each form has to match how that implementation exposes its
    // list.
    _typeConvertersMap.put(SchemeItemDao::class, SchemeItemDao_Impl.requiredConverters)
    _typeConvertersMap.put(SchemeApplicationDao::class, SchemeApplicationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BatchDao::class, BatchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PurchaseDao::class, PurchaseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupplierPaymentDao::class, SupplierPaymentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CollectionRegisterDao::class, CollectionRegisterDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FieldCollectionDao::class, FieldCollectionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InvoiceRegisterDao::class, InvoiceRegisterDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PartyLedgerDao::class, PartyLedgerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VisitDao::class, VisitDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AdjustmentDao::class, AdjustmentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExpenseDao::class, ExpenseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PaymentAllocationDao::class, PaymentAllocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VanLoadDao::class, VanLoadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DocumentCounterDao::class, DocumentCounterDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(Gstr1Dao::class, Gstr1Dao_Impl.getRequiredConverters())
    _typeConvertersMap.put(Gstr3bDao::class, Gstr3bDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(Gstr2bDao::class, Gstr2bDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SalesMemoDao::class, SalesMemoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocalTenantDao::class, LocalTenantDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncCursorDao::class, SyncCursorDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BookExportDao::class, BookExportDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * No AutoMigrationSpec classes are declared, so the set stays empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * autoMigrationSpecs is never read, and the returned list is always empty.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads .value: the first call builds the DAO, and later calls return that same
   * instance.
   */
  public override fun orderDao(): OrderDao = _orderDao.value

  public override fun routeDao(): RouteDao = _routeDao.value

  /**
   * The memo return test reads a party's pendingBalance through this accessor.
   */
  public override fun masterDataDao(): MasterDataDao = _masterDataDao.value

  public override fun transactionDao(): TransactionDao = _transactionDao.value

  public override fun settlementDao(): SettlementDao = _settlementDao.value

  public override fun itemDao(): ItemDao = _itemDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun brandDao(): BrandDao = _brandDao.value

  public override fun priceTierDao(): PriceTierDao = _priceTierDao.value

  public override fun priceTierSlabDao(): PriceTierSlabDao = _priceTierSlabDao.value

  public override fun schemeDao(): SchemeDao = _schemeDao.value

  public override fun schemeSlabDao(): SchemeSlabDao = _schemeSlabDao.value

  public override fun schemeItemDao(): SchemeItemDao = _schemeItemDao.value

  public override fun schemeApplicationDao(): SchemeApplicationDao = _schemeApplicationDao.value

  /**
   * The memo return test reads batch stock straight through this accessor, past the repositories.
   */
  public override fun batchDao(): BatchDao = _batchDao.value

  public override fun purchaseDao(): PurchaseDao = _purchaseDao.value

  public override fun supplierPaymentDao(): SupplierPaymentDao = _supplierPaymentDao.value

  public override fun collectionRegisterDao(): CollectionRegisterDao = _collectionRegisterDao.value

  public override fun fieldCollectionDao(): FieldCollectionDao = _fieldCollectionDao.value

  public override fun invoiceRegisterDao(): InvoiceRegisterDao = _invoiceRegisterDao.value

  public override fun partyLedgerDao(): PartyLedgerDao = _partyLedgerDao.value

  public override fun visitDao(): VisitDao = _visitDao.value

  public override fun adjustmentDao(): AdjustmentDao = _adjustmentDao.value

  public override fun expenseDao(): ExpenseDao = _expenseDao.value

  public override fun paymentAllocationDao(): PaymentAllocationDao = _paymentAllocationDao.value

  public override fun vanLoadDao(): VanLoadDao = _vanLoadDao.value

  public override fun documentCounterDao(): DocumentCounterDao = _documentCounterDao.value

  public override fun gstr1Dao(): Gstr1Dao = _gstr1Dao.value

  public override fun gstr3bDao(): Gstr3bDao = _gstr3bDao.value

  public override fun gstr2bDao(): Gstr2bDao = _gstr2bDao.value

  public override fun salesMemoDao(): SalesMemoDao = _salesMemoDao.value

  public override fun localTenantDao(): LocalTenantDao = _localTenantDao.value

  public override fun syncCursorDao(): SyncCursorDao = _syncCursorDao.value

  /**
   * The DAO built here is the last one in the converter map above.
   */
  public override fun bookExportDao(): BookExportDao = _bookExportDao.value
}
