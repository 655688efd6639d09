/*
 * Loads one invoice when created, overlays the cached due status for that bill, and publishes the
 * result through uiState. Sharing goes through onShare, which sets isSharing around the share call
 * and reports success or failure as a one-shot snackbar on the effect channel rather than as
 * screen state.
 */
package com.brarivex.app.ui.customer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.printing.InvoiceShareFeedback
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.ui.common.dueLabel
import com.brarivex.app.usecase.GetInvoiceDetailsUseCase
import com.brarivex.app.usecase.ShareInvoiceUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InvoiceDetailsViewModel(
    private val invoiceId: String,
    private val getInvoiceDetails: GetInvoiceDetailsUseCase,
    private val shareInvoice: ShareInvoiceUseCase,
    private val paymentAllocationRepository: PaymentAllocationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(InvoiceDetailsScreenState())
    val uiState: StateFlow<InvoiceDetailsScreenState> = _uiState.asStateFlow()

    /**
     * Buffered so effects sent before the screen starts collecting are queued, and receiveAsFlow
     * hands each effect to a single collector once.
     */
    private val _effect = Channel<InvoiceDetailsEffect>(Channel.BUFFERED)
    val effect: Flow<InvoiceDetailsEffect> = _effect.receiveAsFlow()

    init {
        viewModelScope.launch {
            val details = getInvoiceDetails(invoiceId)
            if (details == null) {
                // No details found, so loading ends and no details are passed to the screen state.
                _uiState.value = InvoiceDetailsScreenState(isLoading = false)
            } else {
                // Overlay the live due state for this bill from the cached bill statuses.
                val status = paymentAllocationRepository.getBillStatuses()[invoiceId]
                // When the cached statuses have no entry for this bill, both dueLabel and dueState
                // become null.
                val live = details.copy(
                    dueLabel = status?.let { dueLabel(it) },
                    dueState = status?.dueState,
                )
                _uiState.value = InvoiceDetailsScreenState(isLoading = false, details = live)
            }
        }
    }

    fun onShare() {
        // Ignores taps while a share is in flight, so one tap yields one share and one snackbar.
        if (_uiState.value.isSharing) return
        _uiState.update { it.copy(isSharing = true) }
        viewModelScope.launch {
            shareInvoice(invoiceId)
                .onSuccess { outcome ->
                    _effect.send(InvoiceDetailsEffect.ShowSnackbar(InvoiceShareFeedback.message(outcome)))
                }
                .onFailure { err ->
                    _effect.send(InvoiceDetailsEffect.ShowSnackbar(InvoiceShareFeedback.errorMessage(err)))
                }
            // Cleared after either outcome so the user can share again.
            _uiState.update { it.copy(isSharing = false) }
        }
    }
}
