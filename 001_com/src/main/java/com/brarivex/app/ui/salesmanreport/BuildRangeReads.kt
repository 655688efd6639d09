/*
 * Bundles visit, collection and new-shop reads into one RangeReads.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.database.dao.NewShopCount
import com.brarivex.app.database.dao.VisitActivityRow
import com.brarivex.app.database.entity.CollectionWithDetails

internal fun buildRangeReads(visits: List<VisitActivityRow>, collections: List<CollectionWithDetails>, newShops: List<NewShopCount>): SalesmanReportViewModel.RangeReads {
    // Keyed by employeeId; for a repeated id the later count wins.
    val dest = newShops.associateBy { it.employeeId }
    return SalesmanReportViewModel.RangeReads(visits, collections, dest)
}
