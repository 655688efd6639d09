/*
 * Keeps the employee edit form as one immutable snapshot: the typed fields, the validation errors,
 * whether the role dropdown is open, and the result of a save. Whether the form shows a new or an
 * existing record is worked out from the id alone.
 */
package com.brarivex.app.ui.employees

import com.brarivex.app.contracts.enums.EmployeeRole

// ───────────────────────── Form state ────────────────────────────────

data class EmployeeFormState(
    val id: String          = "",   // blank = new entry
    val name: String        = "",
    val role: EmployeeRole  = EmployeeRole.SALESMAN,
    val phone: String       = "",
    val empCode: String     = "",
    val pin: String         = "",
    val pinConfirm: String  = "",
    val pinError: String?   = null,
    val nameError: Boolean  = false,
    val isRoleDropdownExpanded: Boolean = false,
    val saveSuccess: Boolean = false,
    val saveError: String?  = null,
) {
    /**
     * An id that is empty or only whitespace counts as new, so " " also means a new entry.
     */
    val isNewEntry: Boolean get() = id.isBlank()
    /**
     * Deactivation is offered only for records that already exist; for example, id "" gives false.
     */
    val shouldShowDeactivate: Boolean get() = !isNewEntry
}
