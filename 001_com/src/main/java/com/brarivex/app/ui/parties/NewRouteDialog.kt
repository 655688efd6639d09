package com.brarivex.app.ui.parties

import androidx.compose.runtime.Composable
import com.brarivex.app.ui.common.SimpleNameDialog

/** Names a new route; confirming is refused while the name is blank. */
@Composable
fun NewRouteDialog(
    onRouteNameChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    routeName: String = "",
) {
    SimpleNameDialog(
        title = "New Route",
        label = "Route Name",
        value = routeName,
        onValueChange = onRouteNameChange,
        onSave = onConfirm,
        onDismiss = onDismiss,
    )
}
