package com.brarivex.app.ui.writeoffregister

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Label of the entry that clears the reason filter.
private val allReasonsText: @Composable () -> Unit = { Text("All") }
