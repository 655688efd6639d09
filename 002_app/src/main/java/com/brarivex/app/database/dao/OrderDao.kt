/*
 * Room data access for orders and their line items. It writes whole orders, builds summary and
 * delivery rollups as Room-observed Flows or one-shot lists, gates edits and cancels on sync and
 * order status, and keeps sync state. Each order row and each of its lines carries its own
 * syncStatus. The paired mark and reset methods change both in one transaction, so
 * getPendingSyncOrders never sees a half-updated order. A sync pass can read getPendingSyncOrders,
 * move those ids to IN_PROGRESS, then mark them SYNCED or reset them to PENDING. Editing through
 * updateOrderIfEditable sets the header back to PENDING so the change is picked up again.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.repository.OrderMutationResult

import kotlinx.coroutines.flow.Flow

@Dao
abstract class OrderDao {

    // ========== Insert & Update Operations ==========

    @Upsert
    protected abstract suspend fun insertOrder(order: OrderEntity)

    /**
     * Upsert inserts each line, or replaces it when its primary key already exists.
     */
    @Upsert
    protected abstract suspend fun insertOrderItems(items: List<OrderItemEntity>)

    @Update
    protected abstract suspend fun updateOrderItems(items: List<OrderItemEntity>)

    /**
     * Deletes by primary key, so the entities passed must carry the ids that are actually stored.
     */
    @Delete
    protected abstract suspend fun deleteOrderItems(items: List<OrderItemEntity>)

    /**
     * Removes every line of one order. insertCompleteOrder uses it to clear the old line set
     * before writing the new one.
     */
    @Query("DELETE FROM order_items WHERE orderId = :orderId")
    protected abstract suspend fun deleteOrderItemsForOrder(orderId: String)

    @Query("SELECT * FROM order_items WHERE orderId = :orderId")
    protected abstract suspend fun getOrderItems(orderId: String): List<OrderItemEntity>

    // ========== Shared Transaction Methods ==========

    @Transaction
    open suspend fun insertCompleteOrder(order: OrderEntity, items: List<OrderItemEntity>) {
        // The order of steps replaces the line set outright. Upsert the header, drop all stored
        // lines of that order, then insert the incoming ones. Lines missing from the new list
        // therefore do not linger. An empty list leaves the order with no lines.
        insertOrder(order)
        deleteOrderItemsForOrder(order.id)
        insertOrderItems(items)
    }

    @Transaction
    open suspend fun insertCompleteOrders(orders: List<Pair<OrderEntity, List<OrderItemEntity>>>) {
        // Each nested insertCompleteOrder joins this outer transaction, so a failure on any order
        // rolls back the whole batch.
        orders.forEach { (order, items) ->
            insertCompleteOrder(order, items)
        }
    }

    // ========== Read Operations ==========

    @Query("SELECT * FROM orders WHERE status IN ('PENDING', 'PARTIAL')")
    abstract fun getActiveOrders(): Flow<List<OrderEntity>>

    /**
     * Half-open range: the start is included and the end is excluded. With start = midnight and
     * end = next midnight, an order stamped exactly at the next midnight falls on the next day
     * only.
     */
    @Query("SELECT * FROM orders WHERE timestamp >= :startMs AND timestamp < :endMs")
    abstract fun getOrdersForDay(startMs: Long, endMs: Long): Flow<List<OrderEntity>>

    /**
     * The LEFT JOIN keeps orders with no lines, which get itemCount 0 and, through COALESCE,
     * totalAmount 0.0. CAST to REAL keeps the product in floating point. For example, quantity 3
     * at rate 12.5 gives 37.5. Only PENDING or PARTIAL orders of this party and employee are
     * listed, newest first.
     */
    @Query("""
        SELECT
            o.id          AS id,
            o.timestamp   AS timestamp,
            o.status      AS status,
            COUNT(oi.id)  AS itemCount,
            COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount
        FROM orders o
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.partyId = :partyId
          AND o.employeeId = :employeeId
          AND o.status IN ('PENDING', 'PARTIAL')
        GROUP BY o.id
        ORDER BY o.timestamp DESC
    """)
    abstract fun getPendingOrderSummariesForParty(
        partyId: String,
        employeeId: String
    ): Flow<List<PendingOrderSummary>>

    /**
     * Returns null when no order has this id.
     */
    @Query("SELECT * FROM orders WHERE id = :orderId")
    abstract suspend fun getOrderById(orderId: String): OrderEntity?

    @Query("""
        SELECT oi.id, oi.orderId, oi.itemId, i.name AS itemName, oi.quantity, oi.fulfilledBaseQty,
               oi.rate, oi.uom, oi.uomConversion,
               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion
        FROM order_items oi
        JOIN items i ON i.id = oi.itemId
        WHERE oi.orderId = :orderId
        ORDER BY oi.rowid ASC
    """)
    /**
     * The inner JOIN on items drops any line whose item has no row in items. Sorting by rowid
     * returns lines in the order they were stored. insertCompleteOrder re-inserts the lines, which
     * resets that order to the incoming list.
     */
    abstract suspend fun getOrderItemsWithNames(orderId: String): List<OrderItemWithName>

    // Per-(orderItem, linked invoice) delivery rollup. deliveredBase sums the delivered base units
    // from non-cancelled van loads (or the billed base when the invoice needs no delivery);
    // hasDeliveryRecord=1 when the invoice needs no delivery or has a non-cancelled van load.
    @Query("""
        SELECT
            oi.id AS orderItemId,
            inv.id AS invoiceId,
            inv.invoiceNumber AS invoiceNumber,
            inv.timestamp AS invoiceTimestamp,
            SUM(ii.quantity * ii.uomConversion) AS billedBase,
            SUM(
              CASE WHEN inv.requiresDelivery = 0
                   THEN ii.quantity * ii.uomConversion
                   ELSE (SELECT COALESCE(SUM(vli.deliveredBase), 0)
                           FROM van_load_invoice_items vli
                           JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id
                           JOIN van_loads vl ON vi.vanLoadId = vl.id
                          WHERE vli.invoiceItemId = ii.id AND vl.status != 'CANCELLED')
              END
            ) AS deliveredBase,
            MAX(CASE
                  WHEN inv.requiresDelivery = 0 THEN 1
                  WHEN EXISTS (SELECT 1 FROM van_load_invoices dvi
                                 JOIN van_loads dvl ON dvi.vanLoadId = dvl.id
                                WHERE dvi.invoiceId = inv.id AND dvl.status != 'CANCELLED') THEN 1
                  ELSE 0
                END) AS hasDeliveryRecord,
            MAX(CASE
                  WHEN EXISTS (SELECT 1 FROM van_load_invoices ovi
                                 JOIN van_loads ovl ON ovi.vanLoadId = ovl.id
                                WHERE ovi.invoiceId = inv.id
                                  AND ovi.deliveryStatus = 'PENDING' AND ovl.status = 'DISPATCHED') THEN 1
                  ELSE 0
                END) AS hasOpenAttempt
        FROM order_items oi
        JOIN invoice_items ii ON ii.sourceOrderItemId = oi.id
        JOIN invoices inv ON inv.id = ii.invoiceId
        WHERE oi.orderId = :orderId
        GROUP BY oi.id, inv.id, inv.invoiceNumber, inv.timestamp
        ORDER BY inv.timestamp ASC
    """)
    /**
     * The inner joins through invoice_items.sourceOrderItemId mean order lines never invoiced
     * yield no rows, and a line billed on two invoices yields two rows. billedBase example: 2
     * cases at uomConversion 12 gives 24 base units. hasOpenAttempt is 1 when the invoice has a
     * PENDING delivery on a DISPATCHED van load. Rows come oldest invoice first.
     */
    abstract suspend fun getDeliveryByOrderItem(orderId: String): List<OrderItemDeliveryRow>

    // My orders in a date range (employee + date range, includes all statuses)
    @Query("""
        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,
               o.timestamp AS timestamp, o.status AS status, o.syncStatus AS syncStatus,
               COUNT(oi.id) AS itemCount,
               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount
        FROM orders o
        JOIN parties p ON p.id = o.partyId
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.employeeId = :employeeId
          AND o.timestamp >= :startMs
          AND o.timestamp < :endMs
        GROUP BY o.id
        ORDER BY o.timestamp DESC
    """)
    /**
     * Covers the given half-open range, not a fixed day, and includes every status. The inner JOIN
     * on parties leaves out orders whose party row is absent.
     */
    abstract fun getMyOrdersToday(employeeId: String, startMs: Long, endMs: Long): Flow<List<OrderSummaryWithParty>>

    // My full ledger (employee, all statuses)
    @Query("""
        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,
               o.timestamp AS timestamp, o.status AS status, o.syncStatus AS syncStatus,
               COUNT(oi.id) AS itemCount,
               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount
        FROM orders o
        JOIN parties p ON p.id = o.partyId
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.employeeId = :employeeId
        GROUP BY o.id
        ORDER BY o.timestamp DESC
    """)
    /**
     * Same rollup as getMyOrdersToday without the time filter. It also uses an inner JOIN on
     * parties.
     */
    abstract fun getMyAllOrders(employeeId: String): Flow<List<OrderSummaryWithParty>>

    // ========== Atomic Operations ==========

    @Query("UPDATE orders SET status = 'CANCELLED' WHERE id = :orderId AND syncStatus IN ('PENDING', 'FAILED')")
    protected abstract suspend fun cancelOrder(orderId: String)

    /**
     * A missing order throws IllegalArgumentException from requireNotNull. The sync-status check
     * runs first, so an order blocked on both counts reports BlockedBySyncStatus. The UPDATE in
     * cancelOrder also filters on syncStatus PENDING or FAILED inside the same transaction. It
     * changes status only and leaves syncStatus as it was.
     */
    @Transaction
    open suspend fun cancelOrderIfEditable(orderId: String): OrderMutationResult {
        val existing = requireNotNull(getOrderById(orderId)) {
            "Order $orderId not found — DB invariant violated"
        }
        if (!existing.syncStatus.isEditable) {
            return OrderMutationResult.BlockedBySyncStatus(existing.syncStatus)
        }
        if (!existing.status.isCancellable) {
            return OrderMutationResult.BlockedByOrderStatus(existing.status)
        }
        cancelOrder(orderId)
        return OrderMutationResult.Success
    }

    // Bumps the order's sync state to PENDING; updateCompleteOrder then inserts/updates/deletes
    // order items in the same transaction.
    @Query("UPDATE orders SET syncStatus = 'PENDING' WHERE id = :orderId")
    protected abstract suspend fun updateOrderSyncStatus(orderId: String)

    /**
     * Diffs stored and incoming lines by itemId instead of replacing them all. Example: stored A
     * and B, incoming B and C. C is inserted, B is updated in place keeping its stored row id, and
     * A is deleted.
     */
    @Transaction
    protected open suspend fun updateCompleteOrder(orderId: String, items: List<OrderItemEntity>) {
        // Setting the header to PENDING first, inside the same transaction, means the edited order
        // counts as unsynced together with its changed lines.
        updateOrderSyncStatus(orderId)
        val existingItems = getOrderItems(orderId)
        val existingByItemId = existingItems.associateBy { it.itemId }
        val newByItemId = items.associateBy { it.itemId }
        val toInsert = items.filter { it.itemId !in existingByItemId }
        val toUpdate = items.filter { it.itemId in existingByItemId }.map { incoming ->
            val existing = existingByItemId[incoming.itemId]!!
            // Copying the stored id is what lets @Update find the row. The incoming id would match
            // nothing. New lines in toInsert keep whatever syncStatus the caller set.
            incoming.copy(id = existing.id, syncStatus = SyncStatus.PENDING)
        }
        val toDelete = existingByItemId.values.filter { it.itemId !in newByItemId }
        // Each call receives a possibly empty list, which writes nothing.
        insertOrderItems(toInsert)
        updateOrderItems(toUpdate)
        deleteOrderItems(toDelete)
    }

    /**
     * Same guard order as cancelOrderIfEditable, including the exception on a missing order.
     * updateCompleteOrder is protected, so outside callers reach it only through this check.
     */
    @Transaction
    open suspend fun updateOrderIfEditable(
        orderId: String,
        items: List<OrderItemEntity>
    ): OrderMutationResult {
        val existing = requireNotNull(getOrderById(orderId)) {
            "Order $orderId not found — DB invariant violated"
        }
        if (!existing.syncStatus.isEditable) {
            return OrderMutationResult.BlockedBySyncStatus(existing.syncStatus)
        }
        // Editing is narrower than cancelling: only PENDING orders pass, while cancelling goes
        // through isCancellable.
        if (existing.status != OrderStatus.PENDING) {
            return OrderMutationResult.BlockedByOrderStatus(existing.status)
        }
        updateCompleteOrder(orderId, items)
        return OrderMutationResult.Success
    }

    // ========== Stock Reservation ==========

    // Per-item open-order commitments (base units): ordered minus fulfilled across
    // PENDING/PARTIAL orders.
    @Query("""
        SELECT oi.itemId AS itemId,
               SUM(oi.quantity * oi.uomConversion - oi.fulfilledBaseQty) AS committedBase
        FROM order_items oi
        JOIN orders o ON o.id = oi.orderId
        WHERE o.status IN ('PENDING', 'PARTIAL')
          AND oi.quantity * oi.uomConversion > oi.fulfilledBaseQty
        GROUP BY oi.itemId
    """)
    /**
     * Example: 5 boxes at conversion 12 is 60 base units; with 24 fulfilled, 36 are committed. The
     * WHERE clause drops lines that are fully or over-fulfilled, so none can subtract from the
     * sum. Items with no open lines are absent from the result rather than reported as 0.
     */
    abstract fun observeCommittedStockPerItem(): Flow<List<ItemCommittedStock>>

    // ========== Order Management (Admin) ==========

    // Open queue (PENDING and PARTIAL), sorted by party name. Item count and value cover only the
    // unfulfilled remainder of each line, priced per base unit.
    @Query("""
        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,
               o.employeeId AS employeeId,
               COALESCE(e.name, '') AS salesmanName,
               p.routeId AS routeId, r.name AS routeName,
               o.timestamp AS timestamp, o.status AS status,
               o.reopenedByLateInvoiceAt AS reopenedByLateInvoiceAt,
               o.overBilledAt AS overBilledAt,
               COALESCE(SUM(CASE WHEN oi.quantity * oi.uomConversion > oi.fulfilledBaseQty THEN 1 ELSE 0 END), 0) AS itemCount,
               COALESCE(SUM(CASE WHEN oi.quantity * oi.uomConversion > oi.fulfilledBaseQty THEN (CAST(oi.quantity * oi.uomConversion - oi.fulfilledBaseQty AS REAL) / oi.uomConversion) * oi.rate ELSE 0.0 END), 0.0) AS totalAmount
        FROM orders o
        JOIN parties p ON p.id = o.partyId
        LEFT JOIN employees e ON e.id = o.employeeId
        LEFT JOIN routes r ON r.id = p.routeId
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.status IN ('PENDING', 'PARTIAL')
        GROUP BY o.id
        ORDER BY p.name ASC, o.timestamp DESC
    """)
    /**
     * Example remainder: 10 units at conversion 6 is 60 base units. With 24 fulfilled, 36 remain,
     * which is 36 / 6 = 6 units; at rate 50 that gives 300. The LEFT JOINs on employees and routes
     * keep orders whose salesman or route row is missing. salesmanName then becomes an empty
     * string and routeName null.
     */
    abstract fun observeOpenOrders(): Flow<List<OrderManagementRow>>

    // Closed order history (completed / short-closed / cancelled), newest first.
    @Query("""
        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,
               o.employeeId AS employeeId,
               COALESCE(e.name, '') AS salesmanName,
               p.routeId AS routeId, r.name AS routeName,
               o.timestamp AS timestamp, o.status AS status,
               o.reopenedByLateInvoiceAt AS reopenedByLateInvoiceAt,
               o.overBilledAt AS overBilledAt,
               COUNT(oi.id) AS itemCount,
               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount
        FROM orders o
        JOIN parties p ON p.id = o.partyId
        LEFT JOIN employees e ON e.id = o.employeeId
        LEFT JOIN routes r ON r.id = p.routeId
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.status IN ('COMPLETED', 'SHORT_CLOSED', 'CANCELLED')
        GROUP BY o.id
        ORDER BY o.timestamp DESC
    """)
    /**
     * Unlike the open queue, itemCount and totalAmount here count every line at its full ordered
     * quantity.
     */
    abstract fun observeOrderHistory(): Flow<List<OrderManagementRow>>

    // Orders placed in a timestamp range (inclusive).
    // Value is quantity × rate. Also carries the fulfilled value so
    // ordered vs. billed come from one query.
    @Query("""
        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,
               o.employeeId AS employeeId,
               COALESCE(e.name, '') AS salesmanName,
               p.routeId AS routeId, r.name AS routeName,
               o.timestamp AS timestamp, o.status AS status,
               COUNT(oi.id) AS itemCount,
               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS orderedValue,
               COALESCE(SUM((CAST(oi.fulfilledBaseQty AS REAL) / oi.uomConversion) * oi.rate), 0.0) AS billedValue
        FROM orders o
        JOIN parties p ON p.id = o.partyId
        LEFT JOIN employees e ON e.id = o.employeeId
        LEFT JOIN routes r ON r.id = p.routeId
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.timestamp BETWEEN :startMs AND :endMs
        GROUP BY o.id
        ORDER BY o.timestamp DESC
    """)
    /**
     * BETWEEN includes both ends, unlike the half-open range of getOrdersForDay. billedValue turns
     * fulfilled base units back into the line's own UOM before pricing. For example, 24 base at
     * conversion 12 and rate 100 gives 2 × 100 = 200.
     */
    abstract fun observeOrdersInRange(startMs: Long, endMs: Long): Flow<List<OrderRegisterRow>>

    /**
     * Writes the status with none of the checks in the IfEditable methods and leaves syncStatus
     * unchanged.
     */
    @Query("UPDATE orders SET status = :status WHERE id = :orderId")
    abstract suspend fun setOrderStatus(orderId: String, status: OrderStatus)

    /**
     * Returns every line of the listed orders in one query. An empty id list matches nothing.
     */
    @Query("SELECT * FROM order_items WHERE orderId IN (:orderIds)")
    abstract suspend fun getItemsForOrders(orderIds: List<String>): List<OrderItemEntity>

    /**
     * SQLite EXISTS yields 0 or 1, which Room maps to false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM orders WHERE partyId = :partyId)")
    abstract suspend fun hasAnyOrderForParty(partyId: String): Boolean

    // ========== Sync Status Queries ==========

    @Query("SELECT COUNT(*) FROM orders WHERE syncStatus = 'PENDING'")
    abstract fun observePendingOrderCount(): Flow<Int>

    /**
     * Like the pending count, this Flow re-emits whenever the orders table changes, so counts
     * follow each sync transition.
     */
    @Query("SELECT COUNT(*) FROM orders WHERE syncStatus = 'FAILED'")
    abstract fun observeFailedOrderCount(): Flow<Int>

    /**
     * Filters on the header's syncStatus only. It can therefore list orders that
     * getPendingSyncOrders skips because one of their lines is in another state.
     */
    @Query("""
        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,
               o.timestamp AS timestamp, o.status AS status, o.syncStatus AS syncStatus,
               COUNT(oi.id) AS itemCount,
               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount
        FROM orders o
        JOIN parties p ON p.id = o.partyId
        LEFT JOIN order_items oi ON oi.orderId = o.id
        WHERE o.syncStatus = 'PENDING'
        GROUP BY o.id
        ORDER BY o.timestamp DESC
    """)
    abstract fun observePendingSyncOrderSummaries(): Flow<List<OrderSummaryWithParty>>

    // "Ready to sync": orders whose own header is PENDING and whose line items are all PENDING
    // too, so an order with a line in any other sync state is left out of the selection.
    @Query("""
        SELECT DISTINCT o.* FROM orders o
        WHERE o.syncStatus = 'PENDING'
          AND NOT EXISTS (
              SELECT 1 FROM order_items oi
              WHERE oi.orderId = o.id AND oi.syncStatus != 'PENDING'
          )
    """)
    /**
     * An order with no lines qualifies, since NOT EXISTS is then true.
     */
    abstract suspend fun getPendingSyncOrders(): List<OrderEntity>

    /**
     * An empty id list updates no rows.
     */
    @Query("UPDATE orders SET syncStatus = :status WHERE id IN (:ids)")
    protected abstract suspend fun markOrderSyncStatus(ids: List<String>, status: SyncStatus)

    @Query("UPDATE order_items SET syncStatus = :status WHERE orderId = :orderId")
    protected abstract suspend fun markOrderItemsSyncStatusForOrder(orderId: String, status: SyncStatus)

    @Query("UPDATE order_items SET syncStatus = :status WHERE orderId IN (:orderIds)")
    protected abstract suspend fun markOrderItemsSyncStatus(orderIds: List<String>, status: SyncStatus)

    /**
     * Puts every IN_PROGRESS order back to PENDING so getPendingSyncOrders can select it again.
     * The next method does the same for lines.
     */
    @Query("UPDATE orders SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    protected abstract suspend fun resetInProgressOrders()

    @Query("UPDATE order_items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    protected abstract suspend fun resetInProgressOrderItems()

    /**
     * Header and lines change in one transaction, so readers never see them in different states
     * midway.
     */
    @Transaction
    open suspend fun markOrderAndItemsSyncStatus(orderId: String, status: SyncStatus) {
        markOrderSyncStatus(listOf(orderId), status)
        markOrderItemsSyncStatusForOrder(orderId, status)
    }

    /**
     * Marks the headers and all lines of the listed orders SYNCED together.
     */
    @Transaction
    open suspend fun markOrdersAndItemsSynced(ids: List<String>) {
        markOrderSyncStatus(ids, SyncStatus.SYNCED)
        markOrderItemsSyncStatus(ids, SyncStatus.SYNCED)
    }

    /**
     * Once headers leave PENDING, getPendingSyncOrders stops returning these orders, so a second
     * pass does not pick them up while they are being sent.
     */
    @Transaction
    open suspend fun markOrdersAndItemsInProgress(ids: List<String>) {
        markOrderSyncStatus(ids, SyncStatus.IN_PROGRESS)
        markOrderItemsSyncStatus(ids, SyncStatus.IN_PROGRESS)
    }

    /**
     * Single-order form of markOrdersAndItemsSynced.
     */
    @Transaction
    open suspend fun markOrderAndItemsSynced(orderId: String) {
        markOrderSyncStatus(listOf(orderId), SyncStatus.SYNCED)
        markOrderItemsSyncStatusForOrder(orderId, SyncStatus.SYNCED)
    }

    /**
     * Returns one order and all its lines to PENDING, making it eligible for getPendingSyncOrders
     * again.
     */
    @Transaction
    open suspend fun resetOrderAndItemsToPending(orderId: String) {
        markOrderSyncStatus(listOf(orderId), SyncStatus.PENDING)
        markOrderItemsSyncStatusForOrder(orderId, SyncStatus.PENDING)
    }

    /**
     * Resets IN_PROGRESS headers and lines in one transaction, across all orders regardless of id.
     */
    @Transaction
    open suspend fun resetInProgressOrdersAndItems() {
        resetInProgressOrders()
        resetInProgressOrderItems()
    }

    /**
     * Batch form of resetOrderAndItemsToPending for the listed ids.
     */
    @Transaction
    open suspend fun resetOrdersAndItemsToPending(ids: List<String>) {
        markOrderSyncStatus(ids, SyncStatus.PENDING)
        markOrderItemsSyncStatus(ids, SyncStatus.PENDING)
    }
}
