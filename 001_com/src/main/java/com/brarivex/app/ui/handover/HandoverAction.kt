/*
 * Sealed set of handover actions. StartReverse alone carries an id, so whatever handles the later
 * reason, confirm and dismiss actions must keep that id between them.
 */
package com.brarivex.app.ui.handover

// ─────────────────────────────────────────────────────────────────────────────
// Dispatchable actions
// ─────────────────────────────────────────────────────────────────────────────

sealed interface HandoverAction {
    data class SelectEmployee(val employeeId: String) : HandoverAction
    object ConfirmHandover : HandoverAction
    data class StartReverse(val id: String) : HandoverAction
    data class UpdateReverseReason(val text: String) : HandoverAction
    data object ConfirmReverse : HandoverAction
    data object DismissReverse : HandoverAction
}
