/*
 * Defines status colours that sit outside the Material 3 scheme, one light and one dark palette of
 * them, and a composition local with an accessor. Composables read whichever set a provider has
 * installed above them.
 */
package com.brarivex.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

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

val SemanticLight = DistroSemanticColors(
    success = Color(0xFF10B981),
    onSuccess = Color.White,
    successContainer = Color(0xFFD1FAE5),
    onSuccessContainer = Color(0xFF064E3B),
    warning = Color(0xFFF59E0B),
    onWarning = Color(0xFF1C0A00),
    warningContainer = Color(0xFFFEF3C7),
    onWarningContainer = Color(0xFF451A03),
)

/**
 * The dark onSuccessContainer and onWarningContainer reuse the light container tones, 0xFFD1FAE5
 * and 0xFFFEF3C7.
 */
val SemanticDark = DistroSemanticColors(
    success = Color(0xFF6EE7B7),
    onSuccess = Color(0xFF064E3B),
    successContainer = Color(0xFF065F46),
    onSuccessContainer = Color(0xFFD1FAE5),
    warning = Color(0xFFFCD34D),
    onWarning = Color(0xFF451A03),
    warningContainer = Color(0xFF78350F),
    onWarningContainer = Color(0xFFFEF3C7),
)

/**
 * With no provider up the tree, reads fall back to the light palette.
 */
val LocalDistroSemanticColors = compositionLocalOf { SemanticLight }

val distroSemanticColors: DistroSemanticColors
    /**
     * Returns whatever LocalDistroSemanticColors holds at the call site.
     */
    @Composable @ReadOnlyComposable get() = LocalDistroSemanticColors.current
