/*
 * Holds the state for a screen that lists counter computers and lets an owner or admin sign one
 * out. Creating the model starts a refresh. Licence fields are copied at once from licenseStatus,
 * and the device list then loads in a coroutine. A release sets isWorking, calls the repository,
 * turns the outcome into a message and then refreshes. canManage is fixed from the session role at
 * construction.
 */
package com.brarivex.app.ui.counters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.licensing.LicenseStatus
import com.brarivex.app.repository.CounterSeatRepository
import com.brarivex.app.repository.ReleaseSeatOutcome
import com.brarivex.app.repository.SessionProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Lets an owner or admin see the computers signed in on the counter and sign
 * one out.
 */
class CounterSeatsViewModel(
    private val repository: CounterSeatRepository,
    sessionProvider: SessionProvider,
    private val licenseStatus: () -> LicenseStatus?,
    private val now: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {

    // canManage is computed once from the role at this point, so a later change of role only shows
    // up in a new instance.
    private val _uiState = MutableStateFlow(
        CounterSeatsUiState(
            thisDeviceCode = repository.thisDeviceCode,
            canManage = sessionProvider.currentRole in MANAGE_ROLES,
        )
    )
    val uiState: StateFlow<CounterSeatsUiState> = _uiState.asStateFlow()

    init {
        // Loading starts at construction, so the screen gets data without sending a Refresh action
        // first.
        refresh()
    }

    fun onEvent(action: CounterSeatsAction) {
        when (action) {
            CounterSeatsAction.Refresh -> refresh()
            is CounterSeatsAction.Release -> release(action.deviceId)
            CounterSeatsAction.DismissMessage -> _uiState.update { it.copy(message = null) }
        }
    }

    private fun refresh() {
        // Any status other than Licensed gives null here. Each refresh then resets the licence
        // fields to null, false or 0.
        val licensed = licenseStatus() as? LicenseStatus.Licensed
        _uiState.update {
            it.copy(
                isLoading = true,
                unreachable = false,
                expiresAtMillis = licensed?.payload?.expiresAt,
                daysRemaining = licensed?.daysRemaining,
                expiringSoon = licensed?.expiringSoon ?: false,
                offlineDaysRemaining = licensed?.offlineDaysRemaining,
                offlineWarning = licensed?.offlineWarning ?: false,
                maxFieldUsers = licensed?.payload?.maxFieldUsers ?: 0,
            )
        }

        viewModelScope.launch {
            val result = repository.load()
            _uiState.update {
                // A null result keeps the previous device list and serverTimeMillis, and only marks
                // unreachable.
                if (result == null) {
                    it.copy(isLoading = false, unreachable = true)
                } else {
                    // serverTimeMillis takes the local clock from now() when a load succeeds, not
                    // a time from the repository result.
                    it.copy(
                        isLoading = false,
                        devices = result.devices,
                        maxDesktopDevices = result.maxDesktopDevices,
                        takeoversRemaining = result.takeoversRemaining,
                        takeoverWindowDays = result.takeoverWindowDays,
                        serverTimeMillis = now(),
                    )
                }
            }
        }
    }

    private fun release(deviceId: String) {
        val current = _uiState.value
        // While a release is running, another release call is dropped without any message.
        if (current.isWorking) return
        if (!current.canManage) {
            _uiState.update {
                it.copy(message = "Only an owner or admin can sign a computer out.")
            }
            return
        }

        // isWorking is set before the coroutine launches, so the check above already sees it on a
        // quick second tap.
        _uiState.update { it.copy(isWorking = true) }

        viewModelScope.launch {
            val outcome = repository.release(deviceId)
            val text = when (outcome) {
                ReleaseSeatOutcome.Released -> "Signed out. That licence is free for another computer."
                ReleaseSeatOutcome.CannotReleaseSelf ->
                    "This is the computer you're using now. Sign out from another one instead."
                is ReleaseSeatOutcome.Failed -> outcome.message
            }
            _uiState.update { it.copy(isWorking = false, message = text) }
            // The refresh runs after every outcome, including Failed and CannotReleaseSelf.
            refresh()
        }
    }

    // Roles match only by exact string equality, so a role such as "admin" in lowercase would not
    // get canManage.
    private companion object {
        // Roles allowed to sign a computer out.
        val MANAGE_ROLES = setOf("ADMIN", "OWNER")
    }
}
