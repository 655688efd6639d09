/*
 * Builds the app's Material 3 theme from a single dark flag. The flag picks one of two fixed color
 * schemes and one of two semantic color sets, and it is also published through
 * LocalDistroDarkTheme. Content is wrapped in MaterialTheme with the shared shapes and typography.
 * It is then drawn on a full-size Surface filled with the chosen scheme's background, so screens
 * inside need no backdrop of their own. The flag defaults to the system setting, and a caller can
 * force either mode.
 */
package com.brarivex.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Brand colors reused by both schemes: in dark mode the light tints become on-container colors and
 * Navy becomes inversePrimary.
 */
private val Navy = Color(0xFF0D1B4B)
private val NavyLightTint = Color(0xFFD8E0FF)
private val ElectricBlue = Color(0xFF0066FF)
private val ElectricLightTint = Color(0xFFD6E4FF)

private val DistroLightColors = lightColorScheme(
    primary = Navy,
    onPrimary = Color.White,
    primaryContainer = NavyLightTint,
    onPrimaryContainer = Color(0xFF00103A),
    inversePrimary = Color(0xFFBEC6FF),
    secondary = ElectricBlue,
    onSecondary = Color.White,
    secondaryContainer = ElectricLightTint,
    onSecondaryContainer = Color(0xFF001A41),
    tertiary = Color(0xFF1B5E8A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8E6FF),
    onTertiaryContainer = Color(0xFF001E30),
    background = Color(0xFFEEF1F6),
    onBackground = Color(0xFF1A1B1F),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF1A1B1F),
    surfaceVariant = Color(0xFFE1E3EF),
    onSurfaceVariant = Color(0xFF44475A),
    inverseSurface = Color(0xFF2F3033),
    inverseOnSurface = Color(0xFFF2F0F4),
    error = Color(0xFFEF4444),
    onError = Color.White,
    errorContainer = Color(0xFFFFE4E4),
    onErrorContainer = Color(0xFF7F1D1D),
    outline = Color(0xFF757780),
    outlineVariant = Color(0xFFC4C6D4),
    scrim = Color(0xFF000000),
)

private val DistroDarkColors = darkColorScheme(
    primary = Color(0xFFBEC6FF),
    onPrimary = Color(0xFF1E2A6B),
    primaryContainer = Color(0xFF2A3C7D),
    onPrimaryContainer = NavyLightTint,
    inversePrimary = Navy,
    secondary = Color(0xFFADC8FF),
    onSecondary = Color(0xFF002D6F),
    secondaryContainer = Color(0xFF0047AF),
    onSecondaryContainer = ElectricLightTint,
    tertiary = Color(0xFF93CFF8),
    onTertiary = Color(0xFF003350),
    tertiaryContainer = Color(0xFF1B4C6E),
    onTertiaryContainer = Color(0xFFC8E6FF),
    background = Color(0xFF1A1B1F),
    onBackground = Color(0xFFE4E1E7),
    surface = Color(0xFF22242B),
    onSurface = Color(0xFFE4E1E7),
    surfaceVariant = Color(0xFF44475A),
    onSurfaceVariant = Color(0xFFC4C6D4),
    inverseSurface = Color(0xFFE4E1E7),
    inverseOnSurface = Color(0xFF1A1B1F),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6),
    outline = Color(0xFF8E909E),
    outlineVariant = Color(0xFF44475A),
    scrim = Color(0xFF000000),
)

/**
 * Defaults to false, so code outside DistroTheme reads light mode; being static, a change
 * recomposes the whole subtree under the provider.
 */
val LocalDistroDarkTheme = staticCompositionLocalOf { false }

@Composable
fun DistroTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colorScheme = if (darkTheme) DistroDarkColors else DistroLightColors

    // Both locals get the same darkTheme value as the scheme chosen above, keeping semantic
    // colors, the exposed flag and Material colors in step.
    CompositionLocalProvider(
        LocalDistroSemanticColors provides if (darkTheme) SemanticDark else SemanticLight,
        LocalDistroDarkTheme provides darkTheme,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = DistroShapes,
            typography = distroTypography(),
        ) {
            // The colorScheme read here resolves to the scheme just set by the enclosing
            // MaterialTheme, not an outer one.
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
                content = content,
            )
        }
    }
}
