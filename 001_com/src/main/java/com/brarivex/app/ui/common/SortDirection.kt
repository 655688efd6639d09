package com.brarivex.app.ui.common

/** Ascending or descending sort order. */
enum class SortDirection { ASC, DESC }
