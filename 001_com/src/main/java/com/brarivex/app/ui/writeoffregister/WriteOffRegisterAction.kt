/*
 * Defines every user intent the write-off register screen can send. Each action is an immutable
 * value carrying only the raw input, such as typed text, a picked epoch-millisecond date, an id or
 * a name. Turning it into state is left to whoever receives it.
 */
package com.brarivex.app.ui.writeoffregister

import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.export.ExportFormat

sealed interface WriteOffRegisterAction {
    data class UpdateFromDateText(val text: String) : WriteOffRegisterAction
    data class UpdateToDateText(val text: String) : WriteOffRegisterAction
    data class PickFromDate(val epochMillis: Long) : WriteOffRegisterAction
    data class PickToDate(val epochMillis: Long) : WriteOffRegisterAction
    data class SelectEntry(val id: String?) : WriteOffRegisterAction
    /**
     * A null reason is what the screen's "All" chip sends.
     */
    data class FilterByReason(val reason: WriteOffReason?) : WriteOffRegisterAction
    data class UpdateCustomerSearch(val query: String) : WriteOffRegisterAction
    data class ToggleCustomerFilter(val name: String) : WriteOffRegisterAction
    data object ClearCustomerFilter : WriteOffRegisterAction
    data class Export(val format: ExportFormat) : WriteOffRegisterAction
}
