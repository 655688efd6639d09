package com.brarivex.app.ui.vanloads

/** One-shot messages from the Van Loads report to its screen. */
sealed interface VanLoadsReportEffect {
    data class Message(val text: String) : VanLoadsReportEffect
}
