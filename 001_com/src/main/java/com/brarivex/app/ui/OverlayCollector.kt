/*
 * Turns each emitted overlay request into shared Compose state: a keyboard-shortcuts request sets
 * showShortcuts to true, and nothing here resets it.
 */
package com.brarivex.app.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

// Opens the requested overlay when one is emitted.
internal class OverlayCollector(
  private val showShortcuts: MutableState<Boolean>
) : FlowCollector<DesktopOverlay> {
  override suspend fun emit(overlay: DesktopOverlay) {
    when(overlay) {
      DesktopOverlay.KEYBOARD_SHORTCUTS -> {
        showShortcuts.value = true
      }
    }
  }
}
