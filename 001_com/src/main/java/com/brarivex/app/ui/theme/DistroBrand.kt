package com.brarivex.app.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import distro.composeapp.generated.resources.Res
import distro.composeapp.generated.resources.distro_mark
import distro.composeapp.generated.resources.distro_mark_dark
import distro.composeapp.generated.resources.distro_wordmark
import distro.composeapp.generated.resources.distro_wordmark_dark
import org.jetbrains.compose.resources.painterResource

/**
 * The Distro wordmark.
 *
 * **Dark vs light variants.** The unsuffixed drawable is drawn for a light background; the
 * `_dark` variant is meant for dark surfaces.
 *
 * @param onDarkSurface the surface this renders on. Defaults to [LocalDistroDarkTheme].
 */
@Composable
fun DistroWordmark(modifier: Modifier = Modifier, onDarkSurface: Boolean = LocalDistroDarkTheme.current) {
    // Follows the surface, not the app theme; pass onDarkSurface explicitly when a surface's
    // darkness differs from LocalDistroDarkTheme.
    val res = if (onDarkSurface) Res.drawable.distro_wordmark_dark else Res.drawable.distro_wordmark
    // Both variants share one description, so switching surfaces does not change what screen
    // readers announce.
    Image(painter = painterResource(res), contentDescription = "Distro", modifier = modifier)
}

/**
 * The Distro app mark (glyph only, no wordmark type). Sized via [modifier].
 */
@Composable
fun DistroMark(modifier: Modifier = Modifier, onDarkSurface: Boolean = LocalDistroDarkTheme.current) {
    val res = if (onDarkSurface) Res.drawable.distro_mark_dark else Res.drawable.distro_mark
    Image(painter = painterResource(res), contentDescription = "Distro", modifier = modifier)
}
