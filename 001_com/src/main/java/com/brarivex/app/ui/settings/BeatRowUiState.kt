package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.BeatDay

/**
 * One row in the beat list.
 *
 * An active beat is uncovered when it has no days selected, no salesman
 * assigned, or is assigned to a salesman who is no longer active.
 */
data class BeatRowUiState(
    val id: String,
    val name: String,
    val isActive: Boolean,
    val assignedEmployeeId: String?,
    val assignedEmployeeName: String,
    val assignedToInactiveEmployee: Boolean,
    val beatDays: Set<BeatDay>,
    val shopCount: Int,
    val description: String
) {
    val isUncovered: Boolean
        get() = isActive && (
            beatDays.isEmpty() ||
                assignedEmployeeId == null ||
                assignedToInactiveEmployee)

    val whyUncovered: String?
        get() = when {
            // Inactive beats return null even with no days or salesman.
            !isUncovered -> null
            // Only one reason is shown, and salesman problems outrank missing days, so a beat with
            // no days and no salesman reads "No salesman assigned".
            assignedToInactiveEmployee ->
                "Assigned to a salesman who is no longer active"
            assignedEmployeeId == null -> "No salesman assigned"
            else -> "No days selected"
        }
}
