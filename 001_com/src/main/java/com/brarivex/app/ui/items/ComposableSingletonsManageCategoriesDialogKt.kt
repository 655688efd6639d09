/*
 * Provides fixed composable lambdas for a category dialog's close label, title, name-field label,
 * check save icon and error-colored delete icon for archiving, each stored once in an object so
 * repeated reads return one instance.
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

object ComposableSingletonsManageCategoriesDialogKt {
    internal val closeButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
        Text("Close")
    }

    internal val titleContent: @Composable (() -> Unit) = @Composable {
        Text("Manage Categories")
    }

    internal val nameLabelContent: @Composable (() -> Unit) = @Composable {
        Text("Category Name")
    }

    internal val saveIconContent: @Composable (() -> Unit) = @Composable {
        Icon(Icons.Default.Check, "Save")
    }

    internal val archiveIconContent: @Composable (() -> Unit) = @Composable {
        // The tint reads MaterialTheme at composition time, so it follows the active color scheme.
        Icon(Icons.Default.Delete, "Archive Category", tint = MaterialTheme.colorScheme.error)
    }
}
