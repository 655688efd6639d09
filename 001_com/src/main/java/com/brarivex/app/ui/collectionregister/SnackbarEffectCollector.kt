/*
 * A flow collector that turns each ShowSnackbar effect into a snackbar on the given host state.
 */
package com.brarivex.app.ui.collectionregister

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class SnackbarEffectCollector(
  private val snackbarHostState: SnackbarHostState,
) : FlowCollector<CollectionRegisterEffect> {
  override suspend fun emit(value: CollectionRegisterEffect) {
    when (value) {
      is CollectionRegisterEffect.ShowSnackbar -> {
        // This suspends until the snackbar closes, delaying later effects.
        snackbarHostState.showSnackbar(value.message)
      }
    }
  }
}
