/*
 * Lists every event the employees screen can send, grouped as form edits, commands, search and
 * filter changes, and dismissals. Because the interface is sealed, a `when` over it can be
 * exhaustive without an else branch.
 */
package com.brarivex.app.ui.employees

import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.database.entity.EmployeeEntity

sealed interface EmployeesUiAction {
    // Form editing
    data class UpdateName(val name: String) : EmployeesUiAction
    data class UpdatePhone(val phone: String) : EmployeesUiAction
    data class UpdatePin(val pin: String) : EmployeesUiAction
    /**
     * Carries a second PIN entry, kept apart from UpdatePin.
     */
    data class UpdatePinConfirm(val pin: String) : EmployeesUiAction
    data class SelectRole(val role: EmployeeRole) : EmployeesUiAction

    // Actions
    data object SaveEmployee : EmployeesUiAction
    data object ClearForm : EmployeesUiAction
    data class SelectEmployee(val employee: EmployeeEntity) : EmployeesUiAction
    data object DeactivateEmployee : EmployeesUiAction

    // Search, filters and mobile access
    data class OnSearchQueryChanged(val query: String) : EmployeesUiAction
    /**
     * The role is nullable, so null is an allowed value.
     */
    data class FilterByRole(val role: EmployeeRole?) : EmployeesUiAction
    data object ToggleDeactivatedFilter : EmployeesUiAction
    /**
     * Names its target employee, unlike DeactivateEmployee, which takes no argument.
     */
    data class ToggleMobileAccessFor(val employee: EmployeeEntity) : EmployeesUiAction

    // Dismissals and role dropdown
    data object DismissListMessage : EmployeesUiAction
    data object ToggleRoleDropdown : EmployeesUiAction
    data object DismissSaveSuccess : EmployeesUiAction
    data object DismissSaveError : EmployeesUiAction
}
