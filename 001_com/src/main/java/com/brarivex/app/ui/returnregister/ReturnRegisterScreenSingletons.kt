package com.brarivex.app.ui.returnregister

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ReturnRegisterScreenSingletons {
  // Search icon shown in the return register's search field.
  internal val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }
}
