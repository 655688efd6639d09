package com.brarivex.app.ui.license

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.licensing.LicenseStatus
import com.brarivex.app.update.AvailableUpdate
import com.brarivex.app.update.RequiredUpdate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the licence and update gates from [DesktopLicenseManager]. [status] stays null until the
 * stored licence has been evaluated.
 */
class LicenseGateViewModel(
    private val licenseManager: DesktopLicenseManager,
) : ViewModel() {

    val status: StateFlow<LicenseStatus?> = licenseManager.status
    val availableUpdate: StateFlow<AvailableUpdate?> = licenseManager.availableUpdate
    val requiredUpdate: StateFlow<RequiredUpdate?> = licenseManager.requiredUpdate

    /** This machine's code, shown so the owner can have it licensed. */
    val machineCode: String = licenseManager.currentMachineCode

    private val _isChecking = MutableStateFlow(false)
    val isChecking: StateFlow<Boolean> = _isChecking.asStateFlow()

    init {
        // The manager's status is cleared when a session ends, so a new login evaluates the stored
        // licence again instead of waiting for the next heartbeat.
        if (status.value == null) licenseManager.refresh()
    }

    /** One heartbeat now. No-op while one is in flight. */
    fun checkAgain() {
        if (_isChecking.value) return
        _isChecking.value = true
        viewModelScope.launch {
            try {
                licenseManager.checkInNow().join()
            } finally {
                _isChecking.value = false
            }
        }
    }
}
