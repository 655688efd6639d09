/*
 * Holds fixed composable lambdas for a brand-management dialog: a close-button label, title,
 * name-field label, a check icon for saving and an error-tinted delete icon for archiving; as
 * object properties, each lambda is built once and shared.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsManageBrandsDialogKt {
    /**
     * Uses a RowScope receiver, unlike the rest, so it fits row-scoped content slots.
     */
    internal val closeButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
        Text("Close")
    }

    internal val titleContent: @Composable (() -> Unit) = @Composable {
        Text("Manage Brands")
    }

    internal val nameLabelContent: @Composable (() -> Unit) = @Composable {
        Text("Brand Name")
    }

    internal val saveIconContent: @Composable (() -> Unit) = @Composable {
        Icon(Icons.Default.Check, "Save")
    }

    internal val archiveIconContent: @Composable (() -> Unit) = @Composable {
        Icon(Icons.Default.Delete, "Archive Brand", tint = MaterialTheme.colorScheme.error)
    }
}
