/*
 * Holds the handover screen's state: employee summaries, the selected employee's pending items,
 * and flags for confirming and reversing an entry. Totals and mode groups are recomputed from
 * pendingItems on every read, so they always match the current list.
 */
package com.brarivex.app.ui.handover

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.EmployeePendingSummary
import com.brarivex.app.database.entity.PendingHandoverItem

data class HandoverUiState(
    val summaries: List<EmployeePendingSummary> = emptyList(),
    val selectedEmployeeId: String? = null,
    val pendingItems: List<PendingHandoverItem> = emptyList(),
    val isConfirming: Boolean = false,
    val canReverse: Boolean = false,
    val reverseTarget: PendingHandoverItem? = null,
    val reverseReason: String = "",
    val isReversing: Boolean = false
) {
    /**
     * Sums every pending item whatever its mode, so it equals physicalTotal plus bankTotal.
     */
    val totalAmount: Double
        get() = pendingItems.sumOf { it.amount }

    /**
     * Null when no employee is selected or no summary has that id.
     */
    val selectedSummary: EmployeePendingSummary?
        get() = summaries.firstOrNull { it.employeeId == selectedEmployeeId }

    /** Cash + Cheque entries (physical money). */
    val physicalTotal: Double
        get() = pendingItems.filter { it.paymentMode.isPhysicalHandover() }.sumOf { it.amount }

    /** Entries other than Cash + Cheque. */
    val bankTotal: Double
        get() = pendingItems.filterNot { it.paymentMode.isPhysicalHandover() }.sumOf { it.amount }

    /** Pending items grouped by payment mode for sectioned rendering. */
    val modeGroups: List<HandoverModeGroup>
        get() {
            val byMode = pendingItems.groupBy { it.paymentMode }
            // Walking PaymentMode.entries keeps groups in enum declaration order, and the later
            // sort is stable, so Cash and Cheque keep that order among themselves above the other
            // modes.
            return PaymentMode.entries
                .mapNotNull { mode ->
                    val items = byMode[mode] ?: emptyList()
                    // Modes with no pending items get no section.
                    if (items.isEmpty()) null
                    else HandoverModeGroup(
                        mode,
                        mode.displayName,
                        items,
                        items.sumOf { it.amount }
                    )
                }
                // Cash + Cheque first, then the other modes below.
                .sortedByDescending { it.mode.isPhysicalHandover() }
        }
}

/** True for Cash + Cheque. */
fun PaymentMode.isPhysicalHandover(): Boolean =
    this == PaymentMode.CASH || this == PaymentMode.CHEQUE
