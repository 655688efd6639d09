package com.brarivex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.common.RegisterDateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The business's lock date — the cut-off up to which the books are frozen.
 *
 * Only an admin or the owner can change it.
 */
data class LockDateUiState(
    /** The saved lock date, or null when nothing is locked and every date is open. */
    val lockDateMillis: Long? = null,
    /** What's in the field: DD/MM/YYYY, digits only. */
    val rawDate: String = "",
    /** The date that field represents — drives the picker's initial position. */
    val pickedDateMillis: Long = RegisterDateUtils.yesterdayEndOfDay(),
    val canEdit: Boolean = false,
    val isSaving: Boolean = false,
    val isError: Boolean = false,
    val message: String? = null,
    /** Confirm removing a lock that already exists. */
    val confirmRemove: Boolean = false
) {
    /** True once a date is in the field — drives the "Remove the lock" affordance. */
    val hasValue: Boolean get() = rawDate.isNotBlank()

    // Saving needs a complete 8-character date entry.
    val canSave: Boolean get() = canEdit && !isSaving && rawDate.length == 8
}

class LockDateViewModel(
    private val repository: CompanySettingsRepository,
    sessionProvider: SessionProvider
) : ViewModel() {

    /**
     * The role is read once when the screen is built, so canEdit keeps that value for the life of
     * this ViewModel.
     */
    private val _uiState = MutableStateFlow(
        LockDateUiState(canEdit = sessionProvider.currentRole in setOf("ADMIN", "OWNER"))
    )
    val uiState: StateFlow<LockDateUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // If there is no company yet, saved is null and the screen opens with no lock and an
            // empty field.
            val saved = repository.getCompany()?.lockDateMillis
            _uiState.update {
                it.copy(
                    lockDateMillis = saved,
                    rawDate = saved?.let(RegisterDateUtils::epochToRawDigits) ?: "",
                    // Open on the lock if there is one, otherwise on yesterday — a day that's
                    // over, because a future date can't be a lock anyway.
                    pickedDateMillis = saved ?: RegisterDateUtils.yesterdayEndOfDay()
                )
            }
        }
    }

    fun onEvent(action: LockDateAction) {
        when (action) {
            is LockDateAction.UpdateRawDate -> _uiState.update {
                it.copy(
                    rawDate = action.digits.filter(Char::isDigit).take(8),
                    message = null,
                    isError = false
                )
            }

            is LockDateAction.PickDate -> _uiState.update {
                it.copy(
                    rawDate = RegisterDateUtils.epochToRawDigits(action.epochMillis),
                    pickedDateMillis = action.epochMillis,
                    message = null,
                    isError = false
                )
            }

            LockDateAction.Save -> save()

            LockDateAction.RequestRemoval -> _uiState.update {
                it.copy(confirmRemove = true)
            }

            LockDateAction.CancelRemoval -> _uiState.update { it.copy(confirmRemove = false) }

            LockDateAction.ConfirmRemoval -> {
                // The confirmation is cleared first so it closes whether the write succeeds or
                // fails.
                _uiState.update { it.copy(confirmRemove = false) }
                write(lockDate = null, successMessage = "Lock removed — every date is open again.")
            }

            LockDateAction.DismissMessage -> _uiState.update {
                it.copy(message = null)
            }
        }
    }

    private fun save() {
        val state = _uiState.value
        if (!state.canEdit) {
            _uiState.update {
                it.copy(message = "Only an admin or owner can change the lock date.")
            }
            return
        }
        if (state.isSaving) return

        // A full date is exactly 8 digits, as in "01032024" for 01/03/2024. Shorter input is
        // rejected before parsing.
        if (state.rawDate.length != 8) {
            _uiState.update {
                it.copy(isError = true, message = "Enter a full date as DD/MM/YYYY.")
            }
            return
        }

        val locked = RegisterDateUtils.rawDigitsToEpoch(state.rawDate, false)
        if (locked == null) {
            _uiState.update { it.copy(isError = true, message = "That isn't a valid date.") }
            return
        }

        // The lock may only cover days that are already over.
        val today = RegisterDateUtils.yesterdayEndOfDay()
        // Despite its name, `today` holds the end of yesterday, so today's date and any later date
        // are rejected.
        if (locked > today) {
            _uiState.update {
                it.copy(
                    isError = true,
                    message = "The lock can only cover days that are over. The latest it can be " +
                        "set to is ${RegisterDateUtils.formatDate(today)}."
                )
            }
            return
        }

        write(
            lockDate = locked,
            successMessage = "Books locked up to ${RegisterDateUtils.formatDate(locked)}."
        )
    }

    /**
     * Writes the lock (null removes it) and marks the company PENDING for the next sync.
     */
    private fun write(lockDate: Long?, successMessage: String) {
        // This check is repeated here because ConfirmRemoval calls write directly and never passes
        // through save's check.
        if (!_uiState.value.canEdit) {
            _uiState.update {
                it.copy(message = "Only an admin or owner can change the lock date.")
            }
            return
        }
        // isSaving is set before the coroutine starts, so a second Save that arrives before the
        // write finishes sees it and returns early.
        _uiState.update { it.copy(isSaving = true, message = null) }
        viewModelScope.launch {
            try {
                // error() throws IllegalStateException, which the catch below turns into the
                // on-screen message. No lock is written without a company row.
                val company = repository.getCompany()
                    ?: error("Fill in the company profile on the Company tab before locking the books.")
                // PENDING marks the changed row for the next sync. This applies to removal too.
                repository.upsertCompany(
                    company.copy(
                        lockDateMillis = lockDate,
                        syncStatus = SyncStatus.PENDING
                    )
                )
                // The field and picker are reset to what was saved. After a removal the field
                // empties and the picker returns to yesterday.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        lockDateMillis = lockDate,
                        rawDate = lockDate?.let(RegisterDateUtils::epochToRawDigits) ?: "",
                        pickedDateMillis = lockDate ?: RegisterDateUtils.yesterdayEndOfDay(),
                        isError = false,
                        message = successMessage
                    )
                }
            } catch (e: Exception) {
                // On failure the field and the saved lock stay as they were, and isError is not
                // raised.
                _uiState.update {
                    it.copy(isSaving = false, message = e.message ?: "Could not save the lock date.")
                }
            }
        }
    }
}
