/*
 * Bundles an integer total count with a list of WriteOffRow items.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.WriteOffRow

data class WriteOffAlertsResult(
    val totalCount: Int,
    val items: List<WriteOffRow>
)
