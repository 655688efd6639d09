/*
 * Declares the Room database for the app. The @Database annotation sets which entity tables it
 * holds, and each abstract accessor hands out a DAO whose implementation Room generates at build
 * time. Callers reach DAOs only through an AppDatabase instance. Through @ConstructedBy, Room
 * obtains that instance from AppDatabaseConstructor, which returns the generated AppDatabase_Impl.
 * The two converter classes named in @TypeConverters are shared by every entity and DAO here, so
 * the types they map can be used anywhere in this schema.
 */
package com.brarivex.app.database

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BookExportDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.DocumentCounterDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.LocalTenantDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.database.dao.PurchaseDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.dao.SettlementDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.SyncCursorDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.DocumentCounterEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.Gstr2bDocumentEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.LocalTenantEntity
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity
import com.brarivex.app.database.entity.PendingProofUploadEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.PriceTierSlabEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.SchemeApplicationEntity
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeItemEntity
import com.brarivex.app.database.entity.SchemeSlabEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.database.entity.SyncCursorEntity
import com.brarivex.app.database.entity.VanLoadEntity
import com.brarivex.app.database.entity.VanLoadInvoiceEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemEntity
import com.brarivex.app.database.entity.VisitEntity

/**
 * Room creates one table per listed entity class, and an entity missing from this list can't be
 * queried or targeted by a foreign key here. The version is 1, so any change to these entities'
 * columns, or to the list itself, needs the version raised along with a migration or a destructive
 * fallback where the database is built. Otherwise Room fails to open a database whose stored
 * schema hash no longer matches. exportSchema = true makes Room write the schema as JSON at build
 * time, which needs a schema location set in the build.
 */
@Database(
    entities = [
        CompanyEntity::class,
        RouteEntity::class,
        PartyEntity::class,
        ItemEntity::class,
        BatchEntity::class,
        InvoiceEntity::class,
        InvoiceItemEntity::class,
        EmployeeEntity::class,
        CollectionEntity::class,
        OrderEntity::class,
        OrderItemEntity::class,
        CategoryEntity::class,
        BrandEntity::class,
        PriceTierEntity::class,
        PriceTierSlabEntity::class,
        SchemeEntity::class,
        SchemeSlabEntity::class,
        SchemeItemEntity::class,
        SchemeApplicationEntity::class,
        SupplierPaymentEntity::class,
        VisitEntity::class,
        LocalTenantEntity::class,
        SyncCursorEntity::class,
        AdjustmentEntity::class,
        ExpenseEntity::class,
        PaymentAllocationEntity::class,
        VanLoadEntity::class,
        DocumentCounterEntity::class,
        Gstr2bDocumentEntity::class,
        PendingBeatSequenceEntity::class,
        PendingProofUploadEntity::class,
        VanLoadInvoiceItemEntity::class,
        VanLoadInvoiceEntity::class
    ],
    version = 1,
    exportSchema = true
)
/**
 * Converters declared at database level apply to every entity, DAO and query in this database, so
 * a field type they handle needs no per-entity annotation. If two converters map the same pair of
 * types, Room reports the conflict at build time.
 */
@TypeConverters(DistroTypeConverters::class, DistroStatusConverters::class)
@ConstructedBy(AppDatabaseConstructor::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room writes the body of each abstract DAO accessor at build time. It also checks every query
     * in the DAO against the tables from the entity list above, so a query naming a table absent
     * from that list fails the build rather than failing at run time.
     */
    abstract fun orderDao(): OrderDao
    abstract fun routeDao(): RouteDao
    abstract fun masterDataDao(): MasterDataDao
    abstract fun transactionDao(): TransactionDao
    abstract fun settlementDao(): SettlementDao
    abstract fun itemDao(): ItemDao
    abstract fun categoryDao(): CategoryDao
    abstract fun brandDao(): BrandDao
    abstract fun priceTierDao(): PriceTierDao
    abstract fun priceTierSlabDao(): PriceTierSlabDao
    abstract fun schemeDao(): SchemeDao
    abstract fun schemeSlabDao(): SchemeSlabDao
    abstract fun schemeItemDao(): SchemeItemDao
    abstract fun schemeApplicationDao(): SchemeApplicationDao
    abstract fun batchDao(): BatchDao
    abstract fun purchaseDao(): PurchaseDao
    abstract fun supplierPaymentDao(): SupplierPaymentDao
    abstract fun collectionRegisterDao(): CollectionRegisterDao
    abstract fun fieldCollectionDao(): FieldCollectionDao
    abstract fun invoiceRegisterDao(): InvoiceRegisterDao
    abstract fun partyLedgerDao(): PartyLedgerDao
    abstract fun visitDao(): VisitDao
    abstract fun adjustmentDao(): AdjustmentDao
    abstract fun expenseDao(): ExpenseDao
    abstract fun paymentAllocationDao(): PaymentAllocationDao
    abstract fun vanLoadDao(): VanLoadDao
    abstract fun documentCounterDao(): DocumentCounterDao
    abstract fun gstr1Dao(): Gstr1Dao
    abstract fun gstr3bDao(): Gstr3bDao
    abstract fun gstr2bDao(): Gstr2bDao
    abstract fun salesMemoDao(): SalesMemoDao
    abstract fun localTenantDao(): LocalTenantDao
    abstract fun syncCursorDao(): SyncCursorDao
    abstract fun bookExportDao(): BookExportDao
}
