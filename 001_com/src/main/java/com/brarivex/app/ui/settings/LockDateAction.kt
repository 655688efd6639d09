package com.brarivex.app.ui.settings

sealed interface LockDateAction {
    /**
     * Typed digits arrive as text, unlike PickDate, which carries epoch milliseconds.
     */
    data class UpdateRawDate(val digits: String) : LockDateAction
    data class PickDate(val epochMillis: Long) : LockDateAction
    data object Save : LockDateAction
    /** Asks for confirmation before removing the lock date. */
    data object RequestRemoval : LockDateAction
    /** Removes the lock date after confirmation. */
    data object ConfirmRemoval : LockDateAction
    /**
     * Closes the confirmation opened by RequestRemoval.
     */
    data object CancelRemoval : LockDateAction
    data object DismissMessage : LockDateAction
}
