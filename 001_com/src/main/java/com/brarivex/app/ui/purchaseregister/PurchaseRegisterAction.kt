/*
 * Models the purchase register's user actions as one closed set of types, so a handler can match
 * them exhaustively with when and each action carries just the data it needs.
 */
package com.brarivex.app.ui.purchaseregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.export.ExportFormat

sealed interface PurchaseRegisterAction {

    /**
     * Holds the raw text typed into the date field, while PickFromDate carries an
     * epoch-millisecond value chosen from a picker.
     */
    data class UpdateFromDateText(val text: String) : PurchaseRegisterAction

    data class UpdateToDateText(val text: String) : PurchaseRegisterAction

    data class PickFromDate(val epochMillis: Long) : PurchaseRegisterAction

    data class PickToDate(val epochMillis: Long) : PurchaseRegisterAction

    data class UpdateSearch(val query: String) : PurchaseRegisterAction

    data class UpdateSupplierSearch(val query: String) : PurchaseRegisterAction

    data class ToggleSupplierFilter(val supplierName: String) : PurchaseRegisterAction

    data object ClearSupplierFilter : PurchaseRegisterAction

    data class ToggleSort(val field: PurchaseSortField) : PurchaseRegisterAction

    data class SelectInvoice(val invoice: InvoiceEntity) : PurchaseRegisterAction

    data class Export(val format: ExportFormat) : PurchaseRegisterAction

    data object DismissMessage : PurchaseRegisterAction
}
