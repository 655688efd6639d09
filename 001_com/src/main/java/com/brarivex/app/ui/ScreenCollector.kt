package com.brarivex.app.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

// Switches the shell to each screen emitted by the navigation flow.
internal class ScreenCollector(
  private val currentScreen: MutableState<DesktopScreen>
) : FlowCollector<DesktopScreen> {
  override suspend fun emit(screen: DesktopScreen) {
    // Each emission replaces the shown screen, so the latest value wins.
    currentScreen.value = screen
  }
}
