package com.brarivex.app.ui.counters

/** Actions from the counter-seat manager. */
sealed interface CounterSeatsAction {
    data object Refresh : CounterSeatsAction

    /** Releases the counter registered as [deviceId]. */
    data class Release(val deviceId: String) : CounterSeatsAction

    data object DismissMessage : CounterSeatsAction
}
