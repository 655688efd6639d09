/*
 * Holds fixed composable content for the desktop login screen: leading icons and text labels for
 * the distributor code, employee code and PIN fields, a Cancel label and an empty slot. Because
 * they are properties of an object, each lambda is built once and the same instance is reused.
 */
package com.brarivex.app.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDesktopLoginScreenKt {
    /**
     * Emits no UI, so a slot given this lambda renders empty.
     */
    internal val noConfirmButton: @Composable () -> Unit = {
    }

    /**
     * A null contentDescription marks the icon as decorative for accessibility services.
     */
    internal val pinIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = null
        )
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    internal val pinLabel: @Composable () -> Unit = {
        Text(text = "PIN")
    }

    internal val employeeCodeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Badge,
            contentDescription = null
        )
    }

    internal val distributorCodeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Business,
            contentDescription = null
        )
    }

    internal val employeeCodeLabel: @Composable () -> Unit = {
        Text(text = "Employee Code")
    }

    internal val distributorCodeLabel: @Composable () -> Unit = {
        Text(text = "Distributor Code")
    }
}
