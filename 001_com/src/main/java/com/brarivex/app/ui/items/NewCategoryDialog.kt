package com.brarivex.app.ui.items

import androidx.compose.runtime.Composable
import com.brarivex.app.ui.common.SimpleNameDialog

/** Names a new category; confirming is refused while the name is blank. */
@Composable
fun NewCategoryDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    name: String = "",
    onNameChange: (String) -> Unit = {},
) {
    SimpleNameDialog(
        title = "New Category",
        label = "Category Name",
        value = name,
        onValueChange = onNameChange,
        onSave = onConfirm,
        onDismiss = onDismiss,
    )
}
