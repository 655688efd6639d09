package com.brarivex.app.bookexport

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

/** Everything the export needs, held together in one value. */
data class BookSnapshot(
    val company: CompanyEntity?,
    val parties: List<PartyEntity>,
    val items: List<ItemEntity>,
    val categories: List<CategoryEntity>,
    val brands: List<BrandEntity>,
    val priceTiers: List<PriceTierEntity>,
    val batches: List<BatchEntity>,
    val invoices: List<InvoiceEntity>,
    val invoiceItems: List<InvoiceItemEntity>,
    val collections: List<CollectionEntity>,
    val paymentAllocations: List<PaymentAllocationEntity>,
    val supplierPayments: List<SupplierPaymentEntity>,
    val expenses: List<ExpenseEntity>,
    val adjustments: List<AdjustmentEntity>,
    val orders: List<OrderEntity>,
    val orderItems: List<OrderItemEntity>,
    val employees: List<EmployeeEntity>,
    val routes: List<RouteEntity>,
)
