package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.RebateToApply
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.todayAsDdMmYy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class BillingViewModel(
    private val billingRepository: BillingRepository,
    private val schemeRepository: SchemeRepository,
    private val printService: InvoicePrintService,
    private val navigator: DesktopNavigator,
    private val sessionProvider: SessionProvider,
    private val documentNumbers: DocumentNumberRepository,
) : ViewModel() {

    /**
     * Sharing stops five seconds after the last collector leaves, so a short gap in collection
     * does not restart the repository flow. BillingUiState() is shown until the repository emits
     * its first value.
     */
    val uiState: StateFlow<BillingUiState> =
        billingRepository.uiState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = BillingUiState(),
        )

    /**
     * Default values are evaluated each time an instance is built without them, so invoiceDate is
     * taken when the state is created. copy() keeps the existing date rather than refreshing it. A
     * new bill starts with one blank row, requires delivery, takes payment in cash and is a tax
     * invoice.
     */
    private data class InternalState(
        val customers: List<CustomerOption> = emptyList(),
        val items: List<BillingItemOption> = emptyList(),
        val selectedCustomer: CustomerOption? = null,
        val customerQuery: String = "",
        val invoiceDate: String = todayAsDdMmYy(),
        /** State code of the company. Empty when not yet configured. */
        val companyStateCode: String = "",
        /** State code of the selected customer. Empty until a customer is selected. */
        val customerStateCode: String = "",
        /** Issues found in the company profile. Empty when there are none. */
        val companyProfileIssues: List<String> = emptyList(),
        val lines: List<BillingRowState> = listOf(BillingRowState.empty()),
        val focusRowId: String? = null,
        val saveMessage: String? = null,
        val isSaving: Boolean = false,
        /** True when the credit-limit confirmation dialog is shown. */
        val showCreditLimitConfirm: Boolean = false,
        /** True when the Field Order picker modal overlay is visible. */
        val showFieldOrderModal: Boolean = false,
        /** Field Orders offered for selection in the modal. */
        val pendingFieldOrders: List<OrderManagementRow> = emptyList(),
        /** Ids of the Field Orders pulled into this bill. */
        val sourceOrderIds: List<String> = emptyList(),
        /** Whether the invoice goes through delivery. */
        val requiresDelivery: Boolean = true,
        /** Raw text of the amount the customer paid now. */
        val amountReceivedText: String = "",
        /** Which mode the received amount was paid in. */
        val receivedPaymentMode: PaymentMode = PaymentMode.CASH,
        /** Order item rows loaded for the selected Field Orders. */
        val loadedOrderItems: List<OrderItemWithName> = emptyList(),
        /** Rebates from the scheme engine for the current rows. */
        val liveRebates: List<RebateToApply> = emptyList(),
        /** Type of document being produced. */
        val documentType: BillingDocumentType = BillingDocumentType.TAX_INVOICE,
        /** Invoice types used recently. */
        val recentSaleTypes: List<InvoiceType> = emptyList(),
    )

    /**
     * Every field starts at its default, so a fresh screen has no customer selected, one empty
     * line and today's date.
     */
    private val _state = MutableStateFlow(InternalState())
}
