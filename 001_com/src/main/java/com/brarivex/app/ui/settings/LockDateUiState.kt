package com.brarivex.app.ui.settings

/**
 * Defaults start read-only: canEdit is false, so canSave stays false until editing is allowed.
 */
data class LockDateUiState(
    val savedLockDate: Long? = null,
    val rawDate: String = "",
    val pickerAnchor: Long = 0L,
    val canEdit: Boolean = false,
    val isSaving: Boolean = false,
    val dateError: Boolean = false,
    val message: String? = null,
    val confirmingRemoval: Boolean = false,
) {
    // Saving needs a complete 8-character date entry.
    val canSave: Boolean get() = canEdit && !isSaving && rawDate.length == 8
}
