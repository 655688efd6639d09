/*
 * Holds one prompt's outcome: a granted flag, two rationale flags and elapsed milliseconds.
 */
package com.brarivex.app.ui.setup

data class PromptAnswer(
    val granted: Boolean,
    val rationaleBefore: Boolean,
    val rationaleAfter: Boolean,
    val elapsedMs: Long,
)
