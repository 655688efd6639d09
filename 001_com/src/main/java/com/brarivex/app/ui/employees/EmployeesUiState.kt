package com.brarivex.app.ui.employees

import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.database.entity.EmployeeEntity

/**
 * Seat counts, the selected employee and the directory are getters over allEmployees, so every
 * read recomputes them from the current list. With fieldSeats at 0, canGrantSeatTo refuses every
 * new seat while isOverFieldSeats stays false. With 5 seats and 5 taken, a current holder still
 * passes canGrantSeatTo but anyone else is refused.
 */
data class EmployeesUiState(
    val allEmployees: List<EmployeeEntity> = emptyList(),
    val searchQuery: String = "",
    val showDeactivated: Boolean = false,
    /** Filter the directory to one role; null shows all. */
    val selectedRoleFilter: EmployeeRole? = null,
    /** Add / edit / permissions form state. */
    val form: EmployeeFormState = EmployeeFormState(),
    /** Field seat allowance. */
    val fieldSeats: Int = 0,
    /** One-line result message for the list. */
    val listMessage: String? = null,
) {
    /**
     * Null when no employee in the list has the form's id.
     */
    val selectedEmployee: EmployeeEntity? get() = allEmployees.find { it.id == form.id }

    /** Active employees currently holding a mobile-app seat. */
    val fieldSeatsTaken: Int get() = allEmployees.count { it.isActive && it.mobileAccess }

    /** Seats in use exceed a non-zero allowance. */
    val isOverFieldSeats: Boolean get() = fieldSeats > 0 && fieldSeatsTaken > fieldSeats

    /** Whether granting a mobile-app seat to this employee stays within the allowance (drivers never get one). */
    fun canGrantSeatTo(employee: EmployeeEntity): Boolean =
        employee.role != EmployeeRole.DRIVER && employee.isActive && (employee.mobileAccess || fieldSeatsTaken < fieldSeats)

    /** True unless the form's role is driver, which carries no mobile-app seat. */
    val canAssignMobile: Boolean get() = form.role != EmployeeRole.DRIVER

    /** The directory, filtered by active state, role and search (active staff by default). */
    val employees: List<EmployeeEntity>
        get() = allEmployees
            .filter { if (showDeactivated) true else it.isActive }
            .filter { selectedRoleFilter == null || it.role == selectedRoleFilter }
            .filter { searchQuery.isBlank() || it.name.contains(searchQuery, ignoreCase = true) }
}
