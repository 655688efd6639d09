/*
 * Holds the GSTR-3B screen state, which starts as loading with zero dates, empty text and no
 * report.
 */
package com.brarivex.app.ui.gstr3b

import com.brarivex.app.gst.Gstr3bReturn

data class Gstr3bUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val isLoading: Boolean = true,
    val report: Gstr3bReturn? = null
)
