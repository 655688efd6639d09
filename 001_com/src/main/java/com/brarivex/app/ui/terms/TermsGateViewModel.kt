package com.brarivex.app.ui.terms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.terms.TermsAcceptance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the terms gate. [needsAcceptance] stays null until the first acceptance check
 * completes, so the gate is not shown before it is known to be needed.
 */
class TermsGateViewModel(
    private val companySettingsRepository: CompanySettingsRepository,
    private val sessionProvider: SessionProvider,
) : ViewModel() {

    // null = checking, true = show gate, false = already accepted (dismiss / never show).
    private val _needsAcceptance = MutableStateFlow<Boolean?>(null)
    val needsAcceptance: StateFlow<Boolean?> = _needsAcceptance.asStateFlow()

    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    init {
        // One-shot read first...
        viewModelScope.launch {
            // A failed check resolves to false, so an error hides the gate instead of leaving it
            // null (checking) forever.
            _needsAcceptance.value = runCatching { companySettingsRepository.needsTermsAcceptance() }
                .getOrElse { false }
        }
        // ...then stay reactive: dismiss the gate once the company record shows the terms accepted.
        viewModelScope.launch {
            companySettingsRepository.observeCompany().collect { company ->
                if (!TermsAcceptance.needsAcceptance(company?.termsAcceptedVersion)) {
                    // This collector only ever writes false and never reopens the gate, so a later
                    // record change cannot bring it back.
                    _needsAcceptance.value = false
                }
            }
        }
    }

    /** Records acceptance and dismisses the gate once it is saved. No-op while a save is in flight. */
    fun accept() {
        // Checked and set before launching, so a second tap during the save returns here instead
        // of saving twice.
        if (_isSaving.value) return
        _isSaving.update { true }
        viewModelScope.launch {
            val result = runCatching {
                val userId = sessionProvider.currentEmployeeId
                companySettingsRepository.acceptTerms(userId, System.currentTimeMillis())
            }
            // Reset on success and failure alike, since runCatching turns any exception into a
            // failed result; otherwise the guard in accept() would block retries.
            _isSaving.update { false }
            // Clear the gate only after the acceptance persisted; on failure keep it up so the
            // user can retry.
            if (result.isSuccess) _needsAcceptance.value = false
        }
    }
}
