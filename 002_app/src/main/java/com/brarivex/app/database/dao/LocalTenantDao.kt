/*
 * Tracks which distributor owns the on-device Room database and switches it. currentTenant reads
 * the owner from local_tenant and setTenant upserts it. replaceTenant empties each listed entity
 * table through the one-line delete queries, then writes the new owner, all inside one
 * transaction. Callers switching distributor go through replaceTenant, so one tenant's rows never
 * sit under another's id.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.database.entity.LocalTenantEntity

@Dao
abstract class LocalTenantDao {
    /**
     * Reads row 1 unless another id is passed, and returns null when local_tenant has no such row,
     * for instance before any tenant has been set.
     */
    @Query("SELECT distributorId FROM local_tenant WHERE id = :id")
    abstract suspend fun currentTenant(id: Int = 1): String?

    @Upsert
    abstract suspend fun setTenant(row: LocalTenantEntity)

    /**
     * Room overrides this open method to wrap its body in one transaction. If any delete or the
     * final upsert throws, every table rolls back and the old tenant and its data stay intact.
     */
    @Transaction
    open suspend fun replaceTenant(distributorId: String) {
        // Wipe all entity tables.
        deleteVanLoadInvoiceItems(); deleteVanLoadInvoices(); deleteVanLoads()
        // Line tables are cleared before their headers, here and above: invoice_items before
        // invoices, order_items before orders.
        deleteInvoiceItems(); deleteInvoices()
        deleteOrderItems(); deleteOrders()
        deleteAdjustments()
        deleteCollections(); deleteExpenses(); deleteSupplierPayments()
        deleteVisits()
        deletePaymentAllocations()
        deleteBatches()
        deleteSchemeApplications(); deleteSchemeItems(); deleteSchemeSlabs(); deleteSchemes()
        deletePriceTierSlabs(); deletePriceTiers()
        deletePendingBeatSequences(); deletePendingProofUploads()
        deleteGstr2bDocuments()
        // Counters are emptied along with the documents they count.
        deleteDocumentCounters()
        deleteCompanies(); deleteBrands(); deleteCategories(); deleteRoutes()
        deleteItems(); deleteParties(); deleteEmployees()
        // Sync cursors are dropped with the data, so no saved position from the previous tenant is
        // left for the next sync to read.
        deleteSyncCursors()
        // Claim the device for the new tenant.
        setTenant(LocalTenantEntity(distributorId = distributorId))
    }

    /**
     * Each statement has no WHERE clause and removes every row in its table. Called on its own,
     * outside replaceTenant, it runs without that transaction.
     */
    @Query("DELETE FROM van_load_invoice_items") abstract suspend fun deleteVanLoadInvoiceItems()
    @Query("DELETE FROM van_load_invoices") abstract suspend fun deleteVanLoadInvoices()
    @Query("DELETE FROM van_loads") abstract suspend fun deleteVanLoads()
    @Query("DELETE FROM invoice_items") abstract suspend fun deleteInvoiceItems()
    @Query("DELETE FROM invoices") abstract suspend fun deleteInvoices()
    @Query("DELETE FROM order_items") abstract suspend fun deleteOrderItems()
    @Query("DELETE FROM orders") abstract suspend fun deleteOrders()
    @Query("DELETE FROM adjustments") abstract suspend fun deleteAdjustments()
    @Query("DELETE FROM collections") abstract suspend fun deleteCollections()
    @Query("DELETE FROM expenses") abstract suspend fun deleteExpenses()
    @Query("DELETE FROM supplier_payments") abstract suspend fun deleteSupplierPayments()
    @Query("DELETE FROM visits") abstract suspend fun deleteVisits()
    @Query("DELETE FROM payment_allocations") abstract suspend fun deletePaymentAllocations()
    @Query("DELETE FROM batches") abstract suspend fun deleteBatches()
    @Query("DELETE FROM scheme_applications") abstract suspend fun deleteSchemeApplications()
    @Query("DELETE FROM scheme_items") abstract suspend fun deleteSchemeItems()
    @Query("DELETE FROM scheme_slabs") abstract suspend fun deleteSchemeSlabs()
    @Query("DELETE FROM schemes") abstract suspend fun deleteSchemes()
    @Query("DELETE FROM price_tier_slabs") abstract suspend fun deletePriceTierSlabs()
    @Query("DELETE FROM price_tiers") abstract suspend fun deletePriceTiers()
    @Query("DELETE FROM pending_beat_sequences") abstract suspend fun deletePendingBeatSequences()
    @Query("DELETE FROM pending_proof_uploads") abstract suspend fun deletePendingProofUploads()
    @Query("DELETE FROM gstr2b_documents") abstract suspend fun deleteGstr2bDocuments()
    @Query("DELETE FROM document_counters") abstract suspend fun deleteDocumentCounters()
    @Query("DELETE FROM companies") abstract suspend fun deleteCompanies()
    @Query("DELETE FROM brands") abstract suspend fun deleteBrands()
    @Query("DELETE FROM categories") abstract suspend fun deleteCategories()
    @Query("DELETE FROM routes") abstract suspend fun deleteRoutes()
    @Query("DELETE FROM items") abstract suspend fun deleteItems()
    @Query("DELETE FROM parties") abstract suspend fun deleteParties()
    @Query("DELETE FROM employees") abstract suspend fun deleteEmployees()
    @Query("DELETE FROM sync_cursors") abstract suspend fun deleteSyncCursors()
}
