package com.brarivex.app.ui.settings

/**
 * The two view modes the screen can show.
 */
enum class BeatPlanView(val label: String) {
    /**
     * The default view of BeatPlanUiState; label holds the text shown for the mode.
     */
    BEATS("Beats"),

    WEEK("Week"),
}
