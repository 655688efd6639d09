package com.brarivex.app.ui.home

import com.brarivex.app.database.dao.WriteOffRow
import com.brarivex.app.repository.GoneQuietCustomer
import com.brarivex.app.repository.PartyOverCreditLimit
import com.brarivex.app.repository.StockLedgerEntry
import com.brarivex.app.repository.TrendBucket
import com.brarivex.app.utils.formatStockQuantity
import com.brarivex.app.utils.formatToMonthYear
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Brand falls back to "No Brand" both when brandId is null and when the id has no entry in
 * brandNameById.
 */
private fun StockLedgerEntry.toLowStockRow(brandNameById: Map<String, String>): LowStockAlertRow {
    val item = item
    return LowStockAlertRow(
        itemId = item.id,
        itemName = item.name,
        brandName = item.brandId?.let { brandNameById[it] ?: "No Brand" } ?: "No Brand",
        currentStockLabel = item.formatStockQuantity(totalActiveStock),
        lowStockLimit = item.lowStockLimit
    )
}

private fun WriteOffRow.toRow(): WriteOffAlertRow = WriteOffAlertRow(
    id = id,
    itemName = itemName,
    reason = reason,
    quantityLost = quantityLost,
    value = value
)

private fun PartyOverCreditLimit.toRow(): OverCreditLimitAlertRow = OverCreditLimitAlertRow(
    partyId = partyId,
    partyName = partyName,
    pendingBalance = status.pendingBalance,
    creditLimit = status.creditLimit,
    overBy = status.overBy
)

private fun GoneQuietCustomer.toRow(): GoneQuietAlertRow = GoneQuietAlertRow(
    partyId = activity.partyId,
    partyName = activity.partyName,
    routeName = activity.routeName,
    repName = activity.repName,
    daysSilent = verdict.daysSilent,
    limitDays = verdict.limitDays
)

/**
 * One shared SimpleDateFormat, which is not thread-safe, so toTrendPoint must not run on several
 * threads at once. Labels follow the device locale and time zone.
 */
private val trendDateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())

private fun TrendBucket.toTrendPoint(): TrendPoint = TrendPoint(
    dayStartMillis = dayStartMillis,
    amount = amount,
    dateLabel = trendDateFormat.format(Date(dayStartMillis))
)

/**
 * Produces one row per batch, all sharing the item's brand. An entry with no batches gives an
 * empty list.
 */
private fun StockLedgerEntry.toExpiringRows(brandNameById: Map<String, String>): List<ExpiringSoonAlertRow> {
    val item = item
    val brandName = item.brandId?.let { brandNameById[it] ?: "No Brand" } ?: "No Brand"
    return batches.map { batch ->
        ExpiringSoonAlertRow(
            itemId = item.id,
            itemName = item.name,
            brandName = brandName,
            batchNumber = batch.batchNumber,
            expiryDate = batch.expiryDate,
            expiryLabel = batch.expiryDate.formatToMonthYear(),
            stockLabel = item.formatStockQuantity(batch.currentStockBase)
        )
    }
}

private const val EXPIRING_ROW_LIMIT = 10
