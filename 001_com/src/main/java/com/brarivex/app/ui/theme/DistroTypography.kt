/*
 * Builds a Material 3 Typography that keeps the sizes, weights and spacing of the default scale
 * and replaces only the font family with three bundled Inter faces. The Font calls from Compose
 * resources are composable, so this function must be called during composition.
 */
package com.brarivex.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import distro.composeapp.generated.resources.Res
import distro.composeapp.generated.resources.inter_medium
import distro.composeapp.generated.resources.inter_regular
import distro.composeapp.generated.resources.inter_semibold
import org.jetbrains.compose.resources.Font

/** Material 3's type scale set in Inter (regular, medium and semibold). */
@Composable
fun distroTypography(): Typography {
    // Only the Normal, Medium and SemiBold weights are registered in the family.
    val inter = FontFamily(
        Font(Res.font.inter_regular, FontWeight.Normal),
        Font(Res.font.inter_medium, FontWeight.Medium),
        Font(Res.font.inter_semibold, FontWeight.SemiBold),
    )
    // base supplies the default type scale. Each of its fifteen styles is copied with only
    // fontFamily changed.
    val base = Typography()
    // A local helper, so every style gets the same family through one call.
    fun TextStyle.inter() = copy(fontFamily = inter)
    return Typography(
        displayLarge = base.displayLarge.inter(),
        displayMedium = base.displayMedium.inter(),
        displaySmall = base.displaySmall.inter(),
        headlineLarge = base.headlineLarge.inter(),
        headlineMedium = base.headlineMedium.inter(),
        headlineSmall = base.headlineSmall.inter(),
        titleLarge = base.titleLarge.inter(),
        titleMedium = base.titleMedium.inter(),
        titleSmall = base.titleSmall.inter(),
        bodyLarge = base.bodyLarge.inter(),
        bodyMedium = base.bodyMedium.inter(),
        bodySmall = base.bodySmall.inter(),
        labelLarge = base.labelLarge.inter(),
        labelMedium = base.labelMedium.inter(),
        labelSmall = base.labelSmall.inter(),
    )
}
