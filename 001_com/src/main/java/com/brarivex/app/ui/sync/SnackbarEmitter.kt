package com.brarivex.app.ui.sync

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that shows each emitted string as a snackbar, suspending until that snackbar is
 * dismissed.
 */
internal class SnackbarEmitter(
    private val snackbar: SnackbarHostState
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbar.showSnackbar(value)
    }
}
