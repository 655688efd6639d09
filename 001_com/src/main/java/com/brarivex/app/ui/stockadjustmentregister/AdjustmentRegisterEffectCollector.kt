package com.brarivex.app.ui.stockadjustmentregister

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.Flow

/**
 * Shows a snackbar with the message of every [AdjustmentRegisterEffect.ShowSnackbar]
 * emitted by [effects]. The single effect kind means the `when` is exhaustive
 * without an `else` branch.
 */
@Composable
internal fun AdjustmentRegisterEffectCollector(
    effects: Flow<AdjustmentRegisterEffect>,
    snackbarHostState: SnackbarHostState,
) {
    // Keyed on effects, so a new flow instance cancels the old collection and starts again;
    // showSnackbar suspends until dismissal, so later effects wait their turn.
    LaunchedEffect(effects) {
        effects.collect { effect ->
            when (effect) {
                is AdjustmentRegisterEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message)
            }
        }
    }
}
