/*
 * Holds one composable lambda that draws the auto-mirrored back-arrow icon. It is created once
 * with the object and shared by every caller.
 */
package com.brarivex.app.ui.salesmanreport

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object SalesmanDayActivityScreenSingletons {
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
