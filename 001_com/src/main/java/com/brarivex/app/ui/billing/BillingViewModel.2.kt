package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.repository.RebateToApply
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.utils.UomOption

/**
 * Groups the billing screen's state types as nested classes. As a ViewModel, an instance outlives
 * configuration changes such as rotation. InternalState defaults describe an empty screen: no
 * customer, no lines, document type INVOICE and payment mode CASH. The amount received is held as
 * a String, not a number. Available stock in ItemBatchInfo and the short quantity in OrderLineFill
 * are whole base units (Int), while batch prices and costs, and rebate values and quantities, are
 * Double.
 */
class BillingViewModel : ViewModel() {

    // Complete state of the billing screen.
    internal data class InternalState(
        val customers: List<CustomerOption> = emptyList(),
        val items: List<BillingItemOption> = emptyList(),
        val selectedCustomer: CustomerOption? = null,
        val customerQuery: String = "",
        val invoiceDate: String = "",
        val companyStateCode: String = "",
        val customerStateCode: String = "",
        val companyProfileIssues: List<String> = emptyList(),
        val lines: List<BillingRowState> = emptyList(),
        val focusRowId: String? = null,
        val saveMessage: String? = null,
        val isSaving: Boolean = false,
        val showCreditLimitConfirm: Boolean = false,
        val showFieldOrderModal: Boolean = false,
        val pendingFieldOrders: List<OrderManagementRow> = emptyList(),
        val sourceOrderIds: List<String> = emptyList(),
        val requiresDelivery: Boolean = false,
        val amountReceivedText: String = "",
        val receivedPaymentMode: PaymentMode = PaymentMode.CASH,
        val loadedOrderItems: List<OrderItemWithName> = emptyList(),
        val liveRebates: List<RebateToApply> = emptyList(),
        val documentType: BillingDocumentType = BillingDocumentType.INVOICE,
        val recentSaleTypes: List<InvoiceType> = emptyList()
    )

    // Sale value and quantity per item for one party, used to work out rebates.
    internal data class RebateInput(
        val partyId: String,
        val channel: CustomerChannel,
        val valueByItem: Map<String, Double>,
        val qtyByItem: Map<String, Double>
    )

    // Stock, pricing and tax details of an item's batch, given per base unit.
    private data class ItemBatchInfo(
        val batchId: String,
        val batchNumber: String,
        val availableBaseStock: Int,
        val costPerBase: Double,
        val turPerBase: Double,
        val layer1DiscValue: Double,
        val layer1DiscMode: DiscountMode,
        val mrpPerBase: Double,
        val taxPercent: Double,
        val cessPercentage: Double,
        val hsnCode: String,
        val baseUom: Uom,
        val uomOptions: List<UomOption>
    )

    // Billing rows built from an order line, with the quantity (in base units) that stock could not cover.
    private data class OrderLineFill(
        val rows: List<BillingRowState>,
        val shortBase: Int,
        val itemName: String,
        val orderUom: Uom,
        val orderConv: Int,
        val baseUom: Uom
    )
}
