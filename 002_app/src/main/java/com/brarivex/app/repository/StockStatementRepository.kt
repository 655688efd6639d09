/*
 * Builds a live per-item stock statement for a date range by working backward from current batch
 * stock. Five DAO flows are merged with combine, so the list is recomputed whenever any source
 * emits. The work runs on the injected dispatcher, and the rows are sorted by item name.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

class StockStatementRepository(
    private val itemDao: ItemDao,
    private val batchDao: BatchDao,
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val adjustmentDao: AdjustmentDao,
    private val ioDispatcher: CoroutineDispatcher
) {

    fun getStockStatement(fromDate: Long, toDate: Long): Flow<List<StockStatementRow>> {
        // Per-item net movement after the range, used to roll current stock back to the range end
        val netAfterRangeFlow = combine(
            invoiceRegisterDao.getInvoiceNetMovementAfter(toDate),
            adjustmentDao.getAdjustmentNetAfter(toDate)
        ) { invoiceAfter, adjustmentAfter ->
            val combined = HashMap<String, Int>()
            // merge adds netBase to any existing entry, so an item that appears in both lists, or
            // twice in one, gets the summed value.
            invoiceAfter.forEach { combined.merge(it.itemId, it.netBase, Int::plus) }
            adjustmentAfter.forEach { combined.merge(it.itemId, it.netBase, Int::plus) }
            combined
        }

        return combine(
            itemDao.getAllActiveItems(),
            batchDao.observeStockByItem(),
            invoiceRegisterDao.getStockMovementInRange(fromDate, toDate),
            adjustmentDao.getAdjustmentNetInRange(fromDate, toDate),
            netAfterRangeFlow
        ) { items, currentStock, movementInRange, adjustmentInRange, netAfterRange ->
            val currentStockByItem = currentStock.associate { it.itemId to it.totalStockBase }
            // Unlike the summing merge above, associateBy and associate keep only the last entry
            // for each itemId.
            val movementByItem = movementInRange.associateBy { it.itemId }
            val adjustmentByItem = adjustmentInRange.associate { it.itemId to it.netBase }

            // Only active items produce rows. An item missing from a source map counts as zero
            // there.
            items.map { item ->
                val aggregate = movementByItem[item.id]
                val netInward = aggregate?.netInwardBase ?: 0
                val netSales = aggregate?.netSalesBase ?: 0
                val adjustmentNet = adjustmentByItem[item.id] ?: 0

                // Rolls current stock back past later movement. For example, current 100 with net
                // +20 after the range gives a closing of 80.
                val closing = (currentStockByItem[item.id] ?: 0) - (netAfterRange[item.id] ?: 0)
                // Reverses the in-range movement. Continuing the example, inward 30, sales 10 and
                // adjustment -5 give an opening of 80 - 30 + 10 + 5 = 65.
                val opening = closing - netInward + netSales - adjustmentNet

                StockStatementRow(
                    itemId = item.id,
                    itemName = item.name,
                    baseUom = item.baseUom,
                    openingStockBase = opening,
                    netInwardBase = netInward,
                    netSalesBase = netSales,
                    adjustmentNetBase = adjustmentNet,
                    closingStockBase = closing
                )
            }.sortedBy { it.itemName }
        }.flowOn(ioDispatcher)
    }
}
