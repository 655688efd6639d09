/*
 * Lists every user action the supplier payment register accepts as one sealed type, so a `when`
 * over it must handle each case. Each date can be set as typed text or as a picked `Long` value.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.export.ExportFormat

sealed interface SupplierPaymentRegisterAction {
    data class UpdateFromDateText(val text: String) : SupplierPaymentRegisterAction
    data class UpdateToDateText(val text: String) : SupplierPaymentRegisterAction
    data class PickFromDate(val epochMillis: Long) : SupplierPaymentRegisterAction
    data class PickToDate(val epochMillis: Long) : SupplierPaymentRegisterAction
    /**
     * `id` is nullable, so a null selection can be sent as well as a concrete entry id.
     */
    data class SelectEntry(val id: String?) : SupplierPaymentRegisterAction
    /**
     * `mode` is nullable, so null can be sent as well as a concrete `PaymentMode`.
     */
    data class FilterByPaymentMode(val mode: PaymentMode?) : SupplierPaymentRegisterAction
    data class UpdateSupplierSearch(val query: String) : SupplierPaymentRegisterAction
    data class ToggleSupplierFilter(val supplierName: String) : SupplierPaymentRegisterAction
    /**
     * A single shared instance with no payload, unlike `ToggleSupplierFilter`, which names one
     * supplier.
     */
    data object ClearSupplierFilter : SupplierPaymentRegisterAction
    data class Export(val format: ExportFormat) : SupplierPaymentRegisterAction
}
