/*
 * Copies the whole book out of the Room database for export. Each abstract query returns one table
 * in full. snapshot calls all of them in a fixed order and packs the results into a BookSnapshot.
 * A query called on its own sees the database as it is at that moment. The queries share one
 * transaction only when reached through snapshot, which Room wraps because it is an open method
 * marked @Transaction in this abstract class.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brarivex.app.bookexport.BookSnapshot
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity

/** Reads every table of the book for export. */
@Dao
abstract class BookExportDao {

    /**
     * Returns null when the companies table is empty. With LIMIT 1 and no ORDER BY, at most one
     * row comes back, and no ordering decides which one.
     */
    @Query("SELECT * FROM companies LIMIT 1") abstract suspend fun company(): CompanyEntity?
    @Query("SELECT * FROM parties") abstract suspend fun parties(): List<PartyEntity>
    /**
     * Each list query has no WHERE or ORDER BY. It loads every row of its table into memory in
     * whatever order SQLite returns them, and an empty table gives an empty list rather than null.
     */
    @Query("SELECT * FROM items") abstract suspend fun items(): List<ItemEntity>
    @Query("SELECT * FROM categories") abstract suspend fun categories(): List<CategoryEntity>
    @Query("SELECT * FROM brands") abstract suspend fun brands(): List<BrandEntity>
    @Query("SELECT * FROM price_tiers") abstract suspend fun priceTiers(): List<PriceTierEntity>
    @Query("SELECT * FROM batches") abstract suspend fun batches(): List<BatchEntity>
    /**
     * Invoices and their line items come from separate queries with no join. A caller matching
     * items to invoices needs both lists read within the same snapshot for them to agree.
     */
    @Query("SELECT * FROM invoices") abstract suspend fun invoices(): List<InvoiceEntity>
    @Query("SELECT * FROM invoice_items") abstract suspend fun invoiceItems(): List<InvoiceItemEntity>
    @Query("SELECT * FROM collections") abstract suspend fun collections(): List<CollectionEntity>
    @Query("SELECT * FROM payment_allocations") abstract suspend fun paymentAllocations(): List<PaymentAllocationEntity>
    @Query("SELECT * FROM supplier_payments") abstract suspend fun supplierPayments(): List<SupplierPaymentEntity>
    @Query("SELECT * FROM expenses") abstract suspend fun expenses(): List<ExpenseEntity>
    @Query("SELECT * FROM adjustments") abstract suspend fun adjustments(): List<AdjustmentEntity>
    /**
     * Orders and order items are split the same way as invoices and invoice items.
     */
    @Query("SELECT * FROM orders") abstract suspend fun orders(): List<OrderEntity>
    @Query("SELECT * FROM order_items") abstract suspend fun orderItems(): List<OrderItemEntity>
    @Query("SELECT * FROM employees") abstract suspend fun employees(): List<EmployeeEntity>
    /**
     * Adding a table to the export needs a query here and a matching argument in snapshot's
     * BookSnapshot call.
     */
    @Query("SELECT * FROM routes") abstract suspend fun routes(): List<RouteEntity>

    /** All tables are read in one transaction, so the snapshot is consistent. */
    @Transaction
    open suspend fun snapshot(): BookSnapshot = BookSnapshot(
        company = company(),
        parties = parties(),
        items = items(),
        categories = categories(),
        brands = brands(),
        priceTiers = priceTiers(),
        batches = batches(),
        invoices = invoices(),
        invoiceItems = invoiceItems(),
        collections = collections(),
        paymentAllocations = paymentAllocations(),
        supplierPayments = supplierPayments(),
        expenses = expenses(),
        adjustments = adjustments(),
        orders = orders(),
        orderItems = orderItems(),
        employees = employees(),
        routes = routes()
    )
}
