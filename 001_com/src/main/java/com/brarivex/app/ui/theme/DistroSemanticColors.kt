package com.brarivex.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Status colours that aren't part of M3's `ColorScheme`.
 */
data class DistroSemanticColors(
    val success: Color,
    val onSuccess: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val warning: Color,
    val onWarning: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
)
