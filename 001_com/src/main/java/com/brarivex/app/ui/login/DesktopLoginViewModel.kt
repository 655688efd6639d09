package com.brarivex.app.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brarivex.app.contracts.PinPolicy
import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.licensing.SubscriptionMessages
import com.brarivex.app.repository.LoginOutcome
import com.brarivex.app.repository.LoginRepository
import com.brarivex.app.repository.SessionEndReason
import com.brarivex.app.repository.SessionExpiredSignal
import com.brarivex.app.session.DesktopLastLoginStore
import com.brarivex.app.ui.sync.DesktopManualSyncTrigger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DesktopLoginViewModel(
    private val loginRepository: LoginRepository,
    private val sessionExpiredSignal: SessionExpiredSignal,
    private val manualSyncTrigger: DesktopManualSyncTrigger,
    private val lastLogin: DesktopLastLoginStore,
) : ViewModel() {

    private val _uiState = MutableStateFlow(freshForm())
    val uiState: StateFlow<DesktopLoginUiState> = _uiState.asStateFlow()

    init {
        // Show why the session ended (rejected token or inactive
        // subscription) on this form, then mark the reason as handled.
        viewModelScope.launch {
            sessionExpiredSignal.reason.collect { reason ->
                when (reason) {
                    SessionEndReason.TokenRejected ->
                        _uiState.update { it.copy(sessionExpired = true) }
                    is SessionEndReason.SubscriptionInactive ->
                        _uiState.update {
                            it.copy(
                                error = SubscriptionMessages.loginRefusal(reason.state),
                            )
                        }
                    null -> Unit
                }
                // Consume only when a reason was handled; null means nothing is pending.
                if (reason != null) sessionExpiredSignal.consume()
            }
        }
    }

    // Pre-filled from the last successful sign-in so it doesn't have to
    // be retyped every time. Only the codes are remembered, never the PIN.
    private fun freshForm() = DesktopLoginUiState(
        distributorCode = lastLogin.distributorCode,
        empCode = lastLogin.empCode,
    )

    /**
     * Truncated before uppercasing, so a 25-character paste keeps only its first 20 characters.
     */
    fun onDistributorCodeChange(v: String) {
        // Force-uppercase on every keystroke.
        _uiState.update { it.copy(distributorCode = v.take(20).uppercase()) }
    }

    fun onEmpCodeChange(v: String) {
        // Capped at 10 characters and uppercased, so "ab12" is stored as "AB12".
        _uiState.update { it.copy(empCode = v.take(10).uppercase()) }
    }

    fun onPinChange(v: String) {
        // At most 8 characters are kept.
        _uiState.update { it.copy(pin = v.take(PinPolicy.MAX_LENGTH)) }
    }

    /**
     * Retries the same login attempt with [deviceId] passed along, after
     * the operator confirms replacing one of the machines already
     * registered to this distributor (see [DesktopSeatsFullPrompt]).
     * Clears any error and the open prompt while the attempt runs.
     */
    fun replaceDevice(deviceId: String) {
        // Taken before the update below, which only touches the loading flag, error and prompt, so
        // the codes and PIN sent are the ones still in the form. The PIN is only cleared on
        // success, so it is still there for this retry.
        val current = _uiState.value
        _uiState.update { it.copy(isLoading = true, error = null, seatsFull = null) }
        viewModelScope.launch {
            val outcome = loginRepository.login(
                current.distributorCode, current.empCode, current.pin, ApiClientType.DESKTOP,
                replaceDeviceId = deviceId,
            )
            handleOutcome(outcome)
        }
    }

    /**
     * Only closes the prompt; loading and error state are left unchanged.
     */
    fun dismissSeatsFull() {
        _uiState.update { it.copy(seatsFull = null) }
    }

    fun login() {
        val current = _uiState.value
        // The fields are nullable because the pre-filled codes may be absent. Only the first
        // failing check is reported, and nothing is sent until all three pass.
        if (current.distributorCode.isNullOrBlank()) {
            _uiState.update { it.copy(error = "Enter your Distributor Code") }
            return
        }
        if (current.empCode.isNullOrBlank()) {
            _uiState.update { it.copy(error = "Enter your Employee Code") }
            return
        }
        if (!PinPolicy.isValid(current.pin)) {
            _uiState.update { it.copy(error = PinPolicy.validationError(current.pin)) }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val outcome = loginRepository.login(
                current.distributorCode, current.empCode, current.pin, ApiClientType.DESKTOP,
            )
            handleOutcome(outcome)
        }
    }

    private fun handleOutcome(outcome: LoginOutcome) {
        // Read when the outcome arrives, not when the request was sent.
        val current = _uiState.value
        when (outcome) {
            LoginOutcome.Success -> {
                // Remember the codes before resetting, because freshForm() reads them back from
                // lastLogin and the new form should be pre-filled with the codes that just worked.
                lastLogin.remember(current.distributorCode, current.empCode)
                // Reset the form so the PIN doesn't linger in the state.
                _uiState.value = freshForm()
                // Start a sync now that the counter is signed in.
                manualSyncTrigger.trigger()
            }
            // Every outcome other than Success clears isLoading and keeps the entered codes and
            // PIN, so the operator can retry without retyping.
            LoginOutcome.InvalidCredentials ->
                _uiState.update {
                    it.copy(isLoading = false, error = "Invalid distributor code, employee code, or PIN")
                }
            LoginOutcome.NotAuthorized ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "This account is not allowed to sign in to the counter (admin/owner only)",
                    )
                }
            is LoginOutcome.SubscriptionInactive ->
                _uiState.update { it.copy(isLoading = false, error = outcome.message) }
            is LoginOutcome.DeviceNotLicensed ->
                _uiState.update { it.copy(isLoading = false, error = outcome.message) }
            is LoginOutcome.DesktopSeatsFull ->
                // Ask the operator whether to take over one of the
                // registered machines; error is left as it is.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        seatsFull = DesktopSeatsFullPrompt(
                            outcome.limit,
                            outcome.devices,
                            outcome.takeoversRemaining,
                        ),
                    )
                }
            is LoginOutcome.Error ->
                _uiState.update { it.copy(isLoading = false, error = outcome.message) }
        }
    }
}
