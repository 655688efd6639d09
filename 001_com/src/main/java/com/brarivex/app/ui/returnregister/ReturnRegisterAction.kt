/*
 * Defines a sealed set of return register actions covering typed and picked dates, invoice and
 * party searches, party filter toggling and clearing, sort toggling, invoice selection, reprint
 * and export.
 */
package com.brarivex.app.ui.returnregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.export.ExportFormat

/**
 * Being sealed lets a when over these actions be exhaustive without an else branch.
 */
sealed interface ReturnRegisterAction {
  data class UpdateFromDateText(val text: String) : ReturnRegisterAction
  data class UpdateToDateText(val text: String) : ReturnRegisterAction
  /**
   * Picked dates carry epoch milliseconds rather than text.
   */
  data class PickFromDate(val epochMillis: Long) : ReturnRegisterAction
  data class PickToDate(val epochMillis: Long) : ReturnRegisterAction
  data class UpdateSearch(val query: String) : ReturnRegisterAction
  data class UpdatePartySearch(val query: String) : ReturnRegisterAction
  data class TogglePartyFilter(val partyName: String) : ReturnRegisterAction
  data object ClearPartyFilter : ReturnRegisterAction
  data class ToggleSort(val field: ReturnSortField) : ReturnRegisterAction
  data class SelectInvoice(val invoice: InvoiceEntity) : ReturnRegisterAction
  data object Reprint : ReturnRegisterAction
  data class Export(val format: ExportFormat) : ReturnRegisterAction
}
