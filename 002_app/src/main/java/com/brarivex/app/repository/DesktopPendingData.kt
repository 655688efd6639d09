/*
 * Groups lists of reference-data entities and pending-transaction summaries into one immutable
 * value, plus a separate failed-invoice count. Every field defaults to an empty list or zero, so
 * callers can set only the kinds they have. The total getter adds up the list sizes each time it
 * is read.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.PendingAdjustmentSummary
import com.brarivex.app.database.dao.PendingAllocationSummary
import com.brarivex.app.database.dao.PendingBatchSummary
import com.brarivex.app.database.dao.PendingExpenseSummary
import com.brarivex.app.database.dao.PendingInvoiceSummary
import com.brarivex.app.database.dao.PendingPaymentSummary
import com.brarivex.app.database.dao.PendingVanLoadSummary
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.RouteEntity

/**
 * Being a data class, equals and copy cover all sixteen properties, so copy(invoices = ...)
 * replaces one list and keeps the rest.
 */
data class DesktopPendingData(
    val categories: List<CategoryEntity> = emptyList(),
    val brands: List<BrandEntity> = emptyList(),
    val priceTiers: List<PriceTierEntity> = emptyList(),
    val routes: List<RouteEntity> = emptyList(),
    val companies: List<CompanyEntity> = emptyList(),
    val employees: List<EmployeeEntity> = emptyList(),
    val items: List<ItemEntity> = emptyList(),
    val batches: List<PendingBatchSummary> = emptyList(),
    val parties: List<PartyEntity> = emptyList(),
    val invoices: List<PendingInvoiceSummary> = emptyList(),
    val failedInvoiceCount: Int = 0,
    val supplierPayments: List<PendingPaymentSummary> = emptyList(),
    val paymentAllocations: List<PendingAllocationSummary> = emptyList(),
    val adjustments: List<PendingAdjustmentSummary> = emptyList(),
    val expenses: List<PendingExpenseSummary> = emptyList(),
    val vanLoads: List<PendingVanLoadSummary> = emptyList()
) {
    /**
     * Sum of the fifteen list sizes, recomputed on every access, and 0 for an all-default
     * instance; e.g. 2 items plus 3 invoices with failedInvoiceCount 4 gives 5.
     */
    val total: Int
        get() = categories.size + brands.size + priceTiers.size + routes.size +
            companies.size + employees.size + items.size + batches.size + parties.size +
            invoices.size + supplierPayments.size + paymentAllocations.size +
            adjustments.size + expenses.size + vanLoads.size
}
