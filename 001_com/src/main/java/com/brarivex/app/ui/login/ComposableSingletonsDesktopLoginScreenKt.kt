package com.brarivex.app.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda captures nothing, so one shared instance is reused on every composition instead of
 * being allocated again.
 */
internal object ComposableSingletonsDesktopLoginScreenKt {
    internal val lambda525401212: @Composable () -> Unit = {
    }

    /**
     * A null contentDescription marks the icon as decorative, so screen readers skip it.
     */
    internal val lambda658869765: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver lets this fill a row-based content slot, such as a button's.
     */
    internal val lambdaNeg1876534917: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    internal val lambdaNeg1929967929: @Composable () -> Unit = {
        Text(text = "PIN")
    }

    internal val lambdaNeg1630606652: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Badge,
            contentDescription = null
        )
    }

    internal val lambdaNeg171378099: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Business,
            contentDescription = null
        )
    }

    internal val lambda75522950: @Composable () -> Unit = {
        Text(text = "Employee Code")
    }

    internal val lambda1604696975: @Composable () -> Unit = {
        Text(text = "Distributor Code")
    }
}
