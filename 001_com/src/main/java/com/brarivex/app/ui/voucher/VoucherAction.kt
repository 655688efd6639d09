/*
 * Lists each user intent the voucher screen can raise, each carrying only the input text or
 * identifiers it needs. Typed values such as amounts, reference numbers and remarks arrive as raw
 * strings.
 */
package com.brarivex.app.ui.voucher

import com.brarivex.app.contracts.enums.PaymentMode

sealed interface VoucherAction {
    data class SwitchType(val type: VoucherType) : VoucherAction
    data class SelectParty(val partyId: String, val partyName: String) : VoucherAction
    data class UpdatePartySearch(val query: String) : VoucherAction
    data class UpdateAmount(val value: String) : VoucherAction
    data class UpdatePaymentMode(val mode: PaymentMode) : VoucherAction
    data class UpdateReferenceNo(val value: String) : VoucherAction
    data class UpdateRemarks(val value: String) : VoucherAction
    /**
     * Bills are addressed by invoice id, not by row position.
     */
    data class ToggleBill(val invoiceId: String) : VoucherAction
    data class UpdateBillAmount(val invoiceId: String, val value: String) : VoucherAction
    /**
     * Payload-free actions are singleton objects.
     */
    data object ResetAllocation : VoucherAction
    data class SetApplyCreditMode(val enabled: Boolean) : VoucherAction
    data object Save : VoucherAction
    data object DismissMessage : VoucherAction
}
