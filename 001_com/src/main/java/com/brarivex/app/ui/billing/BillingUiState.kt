package com.brarivex.app.ui.billing

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.credit.CreditLimitPolicy
import com.brarivex.app.database.dao.OrderManagementRow

data class BillingUiState(
    val customers: List<CustomerOption> = emptyList(),
    val items: List<BillingItemOption> = emptyList(),
    val selectedCustomer: CustomerOption? = null,
    val customerQuery: String = "",
    val filteredCustomers: List<CustomerOption> = emptyList(),
    val invoiceDate: String = "",
    val lines: List<BillingRowState> = listOf(BillingRowState.empty()),
    val focusRowId: String? = null,
    val companyStateCode: String = "",
    val customerStateCode: String = "",
    val companyProfileIssues: List<String> = emptyList(),
    val summary: BillSummary = BillSummary(),
    val creditLimitStatus: CreditLimitPolicy.CreditLimitStatus? = null,
    val showCreditLimitConfirm: Boolean = false,
    val saveMessage: String? = null,
    val isSaving: Boolean = false,
    /** True when the field-order modal is open. */
    val showFieldOrderModal: Boolean = false,
    /** Field orders listed in the modal. */
    val pendingFieldOrders: List<OrderManagementRow> = emptyList(),
    /** Order(s) this invoice fulfils. */
    val sourceOrderIds: List<String> = emptyList(),
    /** Whether this sale is delivered. Defaults true. */
    val requiresDelivery: Boolean = true,
    /** Cash received against this bill (separate from credit). */
    val amountReceivedText: String = "",
    /** Mode of the cash received. */
    val receivedPaymentMode: PaymentMode = PaymentMode.CASH,
    /** Document being issued. */
    val documentType: BillingDocumentType = BillingDocumentType.TAX_INVOICE,
    /** Optional one-line note about the document type. */
    val documentTypeHint: String? = null
) {
    // The customer's advance (a negative pending balance, negated), or null if none.
    // Drawn on automatically.
    val customerAdvance: Double?
        get() = selectedCustomer?.pendingBalance
            ?.takeIf { it < -0.005 }?.let { -it }

    /**
     * Empty or unparsable text counts as nothing received.
     */
    val amountReceived: Double get() = amountReceivedText.toDoubleOrNull() ?: 0.0
    /**
     * Goes negative when more cash is received than the bill total.
     */
    val balanceDue: Double get() = summary.grandTotal - amountReceived
    // Advance automatically offsets the balance first; credit absorbs only the remainder (≥ 0).
    val advanceApplied: Double get() = minOf(customerAdvance ?: 0.0, balanceDue.coerceAtLeast(0.0))
    /**
     * Never negative, because advanceApplied is capped at the positive balance. For example, a
     * total of 1000 with 300 received and a 500 advance leaves 700 due, 500 from the advance and
     * 200 on credit.
     */
    val balanceOnCredit: Double get() = balanceDue.coerceAtLeast(0.0) - advanceApplied
    val advanceLine: String?
        get() {
            val usable = customerAdvance ?: return null
            val applied = advanceApplied
            return when {
                // Nothing is drawn when the balance is already covered, so the whole advance is
                // still shown as available.
                applied < 0.005 -> "₹%,.2f on account — drawn on automatically".format(usable)
                // A remainder under 0.005 counts as the advance being used up.
                usable - applied < 0.005 -> "₹%,.2f advance used in full".format(usable)
                else -> "₹%,.2f from ₹%,.2f advance · ₹%,.2f left".format(applied, usable, usable - applied)
            }
        }
    /**
     * The 0.005 tolerance keeps rounding noise from flagging an overpayment.
     */
    val receivedExceedsBill: Boolean get() = amountReceived > summary.grandTotal + 0.005
    /** True when issuing a sales memo. */
    val isSalesMemo: Boolean get() = documentType == BillingDocumentType.SALES_MEMO
}
