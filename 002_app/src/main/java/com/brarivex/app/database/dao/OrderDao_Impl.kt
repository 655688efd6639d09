/*
 * Stores and queries sales orders and their line items in a Room database, turning rows into
 * entities and summary rows and back. Writes go through adapters built once in init that bind each
 * entity field to a prepared statement. Reads prepare SQL, bind arguments, step through the rows
 * and convert enum text with the one shared DistroStatusConverters instance. One-shot calls run
 * through performSuspending, and observable queries run through createFlow, which re-runs whenever
 * a listed table changes. The multi-step order operations run the superclass logic inside one
 * transaction, so each of them commits or rolls back as a whole.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.repository.OrderMutationResult

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Every method runs its statements on the database given to the constructor, and every statement
 * is closed in a finally block, so a failure while reading rows never leaves a prepared statement
 * open on the connection.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class OrderDao_Impl(
  __db: RoomDatabase,
) : OrderDao() {
  /**
   * The database whose connections run every statement here; reads, writes, transactions and flow
   * invalidation all go through it.
   */
  private val __db: RoomDatabase

  /**
   * Shared converter for OrderStatus, SyncStatus and Uom to and from text. Filters written as
   * string literals in the SQL, such as 'PENDING' or 'CANCELLED', only match if this converter
   * stores exactly those spellings.
   */
  private val __distroStatusConverters: DistroStatusConverters

  /**
   * Upsert for whole order rows: it inserts, and if the insert hits a unique-key conflict it
   * updates that row by id instead. An existing order is therefore overwritten column by column,
   * and its items are left untouched.
   */
  private val __upsertAdapterOfOrderEntity: EntityUpsertAdapter<OrderEntity>

  /**
   * Upsert for order lines, with the same insert-then-update fallback as the order adapter, keyed
   * on the line's id.
   */
  private val __upsertAdapterOfOrderItemEntity: EntityUpsertAdapter<OrderItemEntity>

  /**
   * Update-only adapter for order lines. Lines whose id is not in the table change nothing and
   * raise no error.
   */
  private val __updateAdapterOfOrderItemEntity: EntityDeleteOrUpdateAdapter<OrderItemEntity>

  /**
   * Delete adapter for order lines. It matches only on id, so the other fields of the passed
   * entities are ignored.
   */
  private val __deleteAdapterOfOrderItemEntity: EntityDeleteOrUpdateAdapter<OrderItemEntity>
  /**
   * The adapters read __distroStatusConverters when they bind, not when they are built. The
   * converter assignment still comes first so that every field is set before any adapter can run.
   */
  init {
    this.__db = __db
    this.__distroStatusConverters = DistroStatusConverters()
    // The first object is the insert half of the upsert and the second is its update half. Both
    // bind the same eight columns in the same order, so a column added to OrderEntity has to be
    // added to both queries and both bind methods.
    this.__upsertAdapterOfOrderEntity = EntityUpsertAdapter<OrderEntity>(object :
        EntityInsertAdapter<OrderEntity>() {
      // A plain INSERT with no conflict clause, so a duplicate id makes it fail.
      // EntityUpsertAdapter relies on that failure to switch to the UPDATE below.
      protected override fun createQuery(): String =
          "INSERT INTO `orders` (`id`,`partyId`,`employeeId`,`timestamp`,`status`,`reopenedByLateInvoiceAt`,`overBilledAt`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind positions are 1-based and follow the column list of the query above. Position 1 is
      // id, position 8 is syncStatus.
      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.employeeId)
        statement.bindLong(4, entity.timestamp)
        // Status is stored as the converter's text form rather than as an ordinal, which is what
        // the status IN ('PENDING', 'PARTIAL') filters in the queries depend on.
        val _tmp: String = __distroStatusConverters.fromOrderStatus(entity.status)
        statement.bindText(5, _tmp)
        // The two nullable timestamps become SQL NULL when absent. The reads check isNull before
        // getLong, so a NULL comes back as null and not as a number.
        val _tmpReopenedByLateInvoiceAt: Long? = entity.reopenedByLateInvoiceAt
        if (_tmpReopenedByLateInvoiceAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpReopenedByLateInvoiceAt)
        }
        val _tmpOverBilledAt: Long? = entity.overBilledAt
        if (_tmpOverBilledAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpOverBilledAt)
        }
        // syncStatus goes through the same converter as status, matching the literal 'PENDING',
        // 'FAILED' and 'IN_PROGRESS' checks in the sync queries.
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(8, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<OrderEntity>() {
      // The update half rewrites every column, id included. Because the WHERE clause binds the
      // same id, the key never actually changes.
      protected override fun createQuery(): String =
          "UPDATE `orders` SET `id` = ?,`partyId` = ?,`employeeId` = ?,`timestamp` = ?,`status` = ?,`reopenedByLateInvoiceAt` = ?,`overBilledAt` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Positions 1 to 8 match the insert binding, and position 9 is the WHERE id. For an entity
      // with id "o1", both the SET id and the WHERE id are bound to "o1".
      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.employeeId)
        statement.bindLong(4, entity.timestamp)
        val _tmp: String = __distroStatusConverters.fromOrderStatus(entity.status)
        statement.bindText(5, _tmp)
        val _tmpReopenedByLateInvoiceAt: Long? = entity.reopenedByLateInvoiceAt
        if (_tmpReopenedByLateInvoiceAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpReopenedByLateInvoiceAt)
        }
        val _tmpOverBilledAt: Long? = entity.overBilledAt
        if (_tmpOverBilledAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpOverBilledAt)
        }
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(8, _tmp_1)
        // The WHERE key is bound last, at position 9, after the eight SET values.
        statement.bindText(9, entity.id)
      }
    })
    // Same upsert pairing for order lines, with nine columns instead of eight. The WHERE id in the
    // update half sits at position 10.
    this.__upsertAdapterOfOrderItemEntity = EntityUpsertAdapter<OrderItemEntity>(object :
        EntityInsertAdapter<OrderItemEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `order_items` (`id`,`orderId`,`itemId`,`quantity`,`rate`,`uom`,`uomConversion`,`fulfilledBaseQty`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?)"

      // quantity and uomConversion are Ints widened to Long for binding. fulfilledBaseQty is
      // stored in base units, the same unit as quantity × uomConversion, which is what the
      // committed-stock and open-order queries compare it against.
      protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.itemId)
        // quantity is counted in the line's own uom. For example, quantity 3 with uomConversion 12
        // means 36 base units.
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.rate)
        val _tmp: String = __distroStatusConverters.fromUom(entity.uom)
        statement.bindText(6, _tmp)
        // uomConversion is the number of base units in one unit of this line's uom. The value
        // queries divide by it, so it is expected to be non-zero.
        statement.bindLong(7, entity.uomConversion.toLong())
        // fulfilledBaseQty counts base units already fulfilled, not units of the line's uom.
        statement.bindLong(8, entity.fulfilledBaseQty.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<OrderItemEntity>() {
      // Update half of the order-line upsert. Like the order version, it rewrites every column and
      // re-binds the same id in the WHERE clause.
      protected override fun createQuery(): String =
          "UPDATE `order_items` SET `id` = ?,`orderId` = ?,`itemId` = ?,`quantity` = ?,`rate` = ?,`uom` = ?,`uomConversion` = ?,`fulfilledBaseQty` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.itemId)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.rate)
        val _tmp: String = __distroStatusConverters.fromUom(entity.uom)
        statement.bindText(6, _tmp)
        statement.bindLong(7, entity.uomConversion.toLong())
        statement.bindLong(8, entity.fulfilledBaseQty.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
        // Position 10 is the WHERE id, bound after the nine SET values.
        statement.bindText(10, entity.id)
      }
    })
    // Standalone update used by updateOrderItems. Unlike the upsert path it never inserts, so
    // lines that do not exist yet are skipped without error.
    this.__updateAdapterOfOrderItemEntity = object : EntityDeleteOrUpdateAdapter<OrderItemEntity>() {
      // OR ABORT makes a constraint violation fail this statement and raise. updateOrderItems runs
      // inside a transaction, so a raised error also rolls back the lines already updated in the
      // same call.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `order_items` SET `id` = ?,`orderId` = ?,`itemId` = ?,`quantity` = ?,`rate` = ?,`uom` = ?,`uomConversion` = ?,`fulfilledBaseQty` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.itemId)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.rate)
        val _tmp: String = __distroStatusConverters.fromUom(entity.uom)
        statement.bindText(6, _tmp)
        statement.bindLong(7, entity.uomConversion.toLong())
        statement.bindLong(8, entity.fulfilledBaseQty.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
        statement.bindText(10, entity.id)
      }
    }
    // Deletes lines one id at a time. To remove every line of an order regardless of id, use
    // deleteOrderItemsForOrder.
    this.__deleteAdapterOfOrderItemEntity = object : EntityDeleteOrUpdateAdapter<OrderItemEntity>() {
      // A missing id deletes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `order_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
        statement.bindText(1, entity.id)
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true). Saving an order that already
   * exists replaces its row, while its lines are left alone and must be written through
   * insertOrderItems.
   */
  protected override suspend fun insertOrder(order: OrderEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfOrderEntity.upsert(_connection, order)
  }

  /**
   * Each line is upserted separately within one transaction, so a failure on any line rolls back
   * the whole list. An empty list does nothing.
   */
  protected override suspend fun insertOrderItems(items: List<OrderItemEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfOrderItemEntity.upsert(_connection, items)
  }

  /**
   * handleMultiple runs the UPDATE OR ABORT once per line and returns the total count of changed
   * rows. That count is discarded here, so callers cannot see how many lines existed.
   */
  protected override suspend fun updateOrderItems(items: List<OrderItemEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfOrderItemEntity.handleMultiple(_connection, items)
  }

  /**
   * Deletes the given lines by id inside one transaction. The affected-row count is discarded here
   * as well.
   */
  protected override suspend fun deleteOrderItems(items: List<OrderItemEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOrderItemEntity.handleMultiple(_connection, items)
  }

  /**
   * Returns every line of one order as full entities, in whatever order SQLite yields them; there
   * is no ORDER BY. An unknown orderId gives an empty list.
   */
  protected override suspend fun getOrderItems(orderId: String): List<OrderItemEntity> {
    val _sql: String = "SELECT * FROM order_items WHERE orderId = ?"
    // The true, false arguments make this a read-only call with no explicit transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        // Since the query is SELECT *, column positions come from the table layout, so each one is
        // looked up by name. A renamed or dropped column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfFulfilledBaseQty: Int = getColumnIndexOrThrow(_stmt, "fulfilledBaseQty")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderItemEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so this loop builds
        // one entity per matching line.
        while (_stmt.step()) {
          val _item: OrderItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpQuantity: Int
          // Integer columns are read as Long and narrowed to Int. Stored values are expected to
          // stay within Int range, since anything larger would not round-trip.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpFulfilledBaseQty: Int
          _tmpFulfilledBaseQty = _stmt.getLong(_columnIndexOfFulfilledBaseQty).toInt()
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item =
              OrderItemEntity(_tmpId,_tmpOrderId,_tmpItemId,_tmpQuantity,_tmpRate,_tmpUom,_tmpUomConversion,_tmpFulfilledBaseQty,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live list of all orders that are still open, meaning PENDING or PARTIAL. Because the flow
   * watches the orders table, any write to that table re-runs the query and emits a fresh list.
   */
  public override fun getActiveOrders(): Flow<List<OrderEntity>> {
    // Orders with any other status, including COMPLETED, SHORT_CLOSED and CANCELLED, are excluded.
    // No ordering is applied.
    val _sql: String = "SELECT * FROM orders WHERE status IN ('PENDING', 'PARTIAL')"
    // The table array decides which writes trigger a re-query. Only orders is listed because this
    // SQL reads nothing else.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfReopenedByLateInvoiceAt: Int = getColumnIndexOrThrow(_stmt,
            "reopenedByLateInvoiceAt")
        val _columnIndexOfOverBilledAt: Int = getColumnIndexOrThrow(_stmt, "overBilledAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          // A NULL column yields null here. Reading it with getLong alone would not tell an absent
          // timestamp apart from a numeric value.
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item =
              OrderEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpStatus,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live list of orders whose timestamp falls in the half-open range from startMs up to but not
   * including endMs. For example, with startMs 0 and endMs 86_400_000, an order at exactly
   * 86_400_000 belongs to the next window.
   */
  public override fun getOrdersForDay(startMs: Long, endMs: Long): Flow<List<OrderEntity>> {
    // The strict < on the upper bound lets adjacent day windows share a boundary without counting
    // an order twice.
    val _sql: String = "SELECT * FROM orders WHERE timestamp >= ? AND timestamp < ?"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Arguments are bound in the order the ? marks appear: start first, then end.
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfReopenedByLateInvoiceAt: Int = getColumnIndexOrThrow(_stmt,
            "reopenedByLateInvoiceAt")
        val _columnIndexOfOverBilledAt: Int = getColumnIndexOrThrow(_stmt, "overBilledAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item =
              OrderEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpStatus,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the superclass's multi-order insert inside one transaction, so either every order and all
   * its lines are stored or none of them are.
   */
  public override suspend fun insertCompleteOrders(orders: List<Pair<OrderEntity, List<OrderItemEntity>>>): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.insertCompleteOrders(orders)
  }

  /**
   * Wraps the single-order insert in a transaction, so the order row and its lines are committed
   * together or rolled back together.
   */
  public override suspend fun insertCompleteOrder(order: OrderEntity,
      items: List<OrderItemEntity>): Unit = performInTransactionSuspending(__db) {
    super@OrderDao_Impl.insertCompleteOrder(order, items)
  }

  /**
   * Runs the superclass update of an order's lines as one transaction, so a failure midway leaves
   * the previous lines in place.
   */
  protected override suspend fun updateCompleteOrder(orderId: String, items: List<OrderItemEntity>):
      Unit = performInTransactionSuspending(__db) {
    super@OrderDao_Impl.updateCompleteOrder(orderId, items)
  }

  /**
   * The superclass decides whether the order may be cancelled and returns an OrderMutationResult.
   * Running it in a transaction keeps its check and its change atomic against other writers.
   */
  public override suspend fun cancelOrderIfEditable(orderId: String): OrderMutationResult =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.cancelOrderIfEditable(orderId)
  }

  /**
   * Same transactional wrapping for editing an order's lines. The check and the rewrite of the
   * lines happen under one transaction.
   */
  public override suspend fun updateOrderIfEditable(orderId: String,
      items: List<OrderItemEntity>): OrderMutationResult = performInTransactionSuspending(__db) {
    super@OrderDao_Impl.updateOrderIfEditable(orderId, items)
  }

  /**
   * Runs the superclass's marking of orders and their lines in one transaction, so orders and
   * lines never disagree partway through.
   */
  public override suspend fun markOrdersAndItemsInProgress(ids: List<String>): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.markOrdersAndItemsInProgress(ids)
  }

  /**
   * Resets one order and its lines together within a single transaction.
   */
  public override suspend fun resetOrderAndItemsToPending(orderId: String): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.resetOrderAndItemsToPending(orderId)
  }

  /**
   * Runs the superclass reset of every IN_PROGRESS order and line to PENDING as one transaction.
   * It builds on resetInProgressOrders and resetInProgressOrderItems below.
   */
  public override suspend fun resetInProgressOrdersAndItems(): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.resetInProgressOrdersAndItems()
  }

  /**
   * Marks one order and its lines through the superclass in one transaction, so the order and its
   * items change status together.
   */
  public override suspend fun markOrderAndItemsSynced(orderId: String): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.markOrderAndItemsSynced(orderId)
  }

  /**
   * Batch form of the synced marking, applied to orders and their lines in one transaction.
   */
  public override suspend fun markOrdersAndItemsSynced(ids: List<String>): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.markOrdersAndItemsSynced(ids)
  }

  /**
   * Batch reset of the given orders and their lines, applied atomically.
   */
  public override suspend fun resetOrdersAndItemsToPending(ids: List<String>): Unit =
      performInTransactionSuspending(__db) {
    super@OrderDao_Impl.resetOrdersAndItemsToPending(ids)
  }

  /**
   * Sets an arbitrary SyncStatus on one order and its lines in a single transaction, through the
   * superclass logic.
   */
  public override suspend fun markOrderAndItemsSyncStatus(orderId: String, status: SyncStatus):
      Unit = performInTransactionSuspending(__db) {
    super@OrderDao_Impl.markOrderAndItemsSyncStatus(orderId, status)
  }

  /**
   * A live summary of one party's open orders taken by one employee, newest first, with a line
   * count and an ordered value for each. It emits again whenever orders or order_items change.
   */
  public override fun getPendingOrderSummariesForParty(partyId: String, employeeId: String):
      Flow<List<PendingOrderSummary>> {
    val _sql: String =
        "\n        SELECT\n            o.id          AS id,\n            o.timestamp   AS timestamp,\n            o.status      AS status,\n            COUNT(oi.id)  AS itemCount,\n            COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount\n        FROM orders o\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.partyId = ?\n          AND o.employeeId = ?\n          AND o.status IN ('PENDING', 'PARTIAL')\n        GROUP BY o.id\n        ORDER BY o.timestamp DESC\n    "
    // Both tables the SQL reads are listed, so a change to either one, such as editing a line,
    // refreshes the summaries.
    return createFlow(__db, false, arrayOf("orders", "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindText(_argIndex, employeeId)
        // The column positions are fixed because the SELECT names its columns explicitly. They
        // must stay in step with the order of the SELECT list.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTimestamp: Int = 1
        val _columnIndexOfStatus: Int = 2
        val _columnIndexOfItemCount: Int = 3
        val _columnIndexOfTotalAmount: Int = 4
        val _result: MutableList<PendingOrderSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingOrderSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpItemCount: Int
          // COUNT is read as Long and narrowed to Int.
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          _item = PendingOrderSummary(_tmpId,_tmpTimestamp,_tmpStatus,_tmpItemCount,_tmpTotalAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one order by id and returns null when no row matches. If more than one row were
   * returned, only the first would be used.
   */
  public override suspend fun getOrderById(orderId: String): OrderEntity? {
    val _sql: String = "SELECT * FROM orders WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfReopenedByLateInvoiceAt: Int = getColumnIndexOrThrow(_stmt,
            "reopenedByLateInvoiceAt")
        val _columnIndexOfOverBilledAt: Int = getColumnIndexOrThrow(_stmt, "overBilledAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: OrderEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _result =
              OrderEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpStatus,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt,_tmpSyncStatus)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an order's lines joined with the item's name and its unit setup, in the order the
   * lines were stored.
   */
  public override suspend fun getOrderItemsWithNames(orderId: String): List<OrderItemWithName> {
    // The inner JOIN drops any line whose itemId has no row in items. ORDER BY rowid follows the
    // order in which rows were first inserted, and an upsert update does not change a row's rowid.
    val _sql: String =
        "\n        SELECT oi.id, oi.orderId, oi.itemId, i.name AS itemName, oi.quantity, oi.fulfilledBaseQty,\n               oi.rate, oi.uom, oi.uomConversion,\n               i.baseUom AS baseUom, i.midUom AS midUom, i.midConversion AS midConversion\n        FROM order_items oi\n        JOIN items i ON i.id = oi.itemId\n        WHERE oi.orderId = ?\n        ORDER BY oi.rowid ASC\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        // Fixed positions 0 to 11 mirror the SELECT list. Moving a column in the SQL means
        // renumbering every one of these.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfOrderId: Int = 1
        val _columnIndexOfItemId: Int = 2
        val _columnIndexOfItemName: Int = 3
        val _columnIndexOfQuantity: Int = 4
        val _columnIndexOfFulfilledBaseQty: Int = 5
        val _columnIndexOfRate: Int = 6
        val _columnIndexOfUom: Int = 7
        val _columnIndexOfUomConversion: Int = 8
        val _columnIndexOfBaseUom: Int = 9
        val _columnIndexOfMidUom: Int = 10
        val _columnIndexOfMidConversion: Int = 11
        val _result: MutableList<OrderItemWithName> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderItemWithName
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpFulfilledBaseQty: Int
          _tmpFulfilledBaseQty = _stmt.getLong(_columnIndexOfFulfilledBaseQty).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          // midUom is nullable: a NULL column becomes a null Uom, and only non-null text is passed
          // to the converter.
          val _tmpMidUom: Uom?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMidUom)
          }
          if (_tmp_2 == null) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_tmp_2)
          }
          // midConversion is read with getLong and no isNull check, unlike midUom just above.
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          _item =
              OrderItemWithName(_tmpId,_tmpOrderId,_tmpItemId,_tmpItemName,_tmpQuantity,_tmpFulfilledBaseQty,_tmpRate,_tmpUom,_tmpUomConversion,_tmpBaseUom,_tmpMidUom,_tmpMidConversion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row for each pair of order line and invoice that billed it, oldest invoice first.
   * Lines that were never invoiced produce no rows because the joins are inner joins. This is a
   * one-shot read, so callers re-query to see later delivery changes.
   */
  public override suspend fun getDeliveryByOrderItem(orderId: String):
      List<OrderItemDeliveryRow> {
    // billedBase sums quantity × uomConversion over the invoice lines that source this order line.
    // deliveredBase counts the whole billed amount when the invoice needs no delivery, and
    // otherwise sums deliveredBase from van loads that are not CANCELLED. For example, 2 × 12
    // billed is 24; without delivery it gives 24 delivered, and with one active van load
    // delivering 10 it gives 10. hasOpenAttempt is set when a PENDING delivery sits on a
    // DISPATCHED van load.
    val _sql: String =
        "\n        SELECT oi.id AS orderItemId,\n               inv.id AS invoiceId,\n               inv.invoiceNumber AS invoiceNumber,\n               inv.timestamp AS invoiceTimestamp,\n               SUM(ii.quantity * ii.uomConversion) AS billedBase,\n               SUM(\n                 CASE WHEN inv.requiresDelivery = 0\n                      THEN ii.quantity * ii.uomConversion\n                      ELSE (SELECT COALESCE(SUM(vli.deliveredBase), 0)\n                              FROM van_load_invoice_items vli\n                              JOIN van_load_invoices vi ON vli.vanLoadInvoiceId = vi.id\n                              JOIN van_loads vl ON vi.vanLoadId = vl.id\n                             WHERE vli.invoiceItemId = ii.id AND vl.status != 'CANCELLED')\n                 END\n               ) AS deliveredBase,\n               MAX(CASE\n                     WHEN inv.requiresDelivery = 0 THEN 1\n                     WHEN EXISTS (SELECT 1 FROM van_load_invoices dvi\n                                    JOIN van_loads dvl ON dvi.vanLoadId = dvl.id\n                                   WHERE dvi.invoiceId = inv.id AND dvl.status != 'CANCELLED') THEN 1\n                     ELSE 0\n                   END) AS hasDeliveryRecord,\n               MAX(CASE\n                     WHEN EXISTS (SELECT 1 FROM van_load_invoices ovi\n                                    JOIN van_loads ovl ON ovi.vanLoadId = ovl.id\n                                   WHERE ovi.invoiceId = inv.id\n                                     AND ovi.deliveryStatus = 'PENDING' AND ovl.status = 'DISPATCHED') THEN 1\n                     ELSE 0\n                   END) AS hasOpenAttempt\n        FROM order_items oi\n        JOIN invoice_items ii ON ii.sourceOrderItemId = oi.id\n        JOIN invoices inv ON inv.id = ii.invoiceId\n        WHERE oi.orderId = ?\n        GROUP BY oi.id, inv.id, inv.invoiceNumber, inv.timestamp\n        ORDER BY inv.timestamp ASC\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfOrderItemId: Int = 0
        val _columnIndexOfInvoiceId: Int = 1
        val _columnIndexOfInvoiceNumber: Int = 2
        val _columnIndexOfInvoiceTimestamp: Int = 3
        val _columnIndexOfBilledBase: Int = 4
        val _columnIndexOfDeliveredBase: Int = 5
        val _columnIndexOfHasDeliveryRecord: Int = 6
        val _columnIndexOfHasOpenAttempt: Int = 7
        val _result: MutableList<OrderItemDeliveryRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderItemDeliveryRow
          val _tmpOrderItemId: String
          _tmpOrderItemId = _stmt.getText(_columnIndexOfOrderItemId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpInvoiceTimestamp: Long
          _tmpInvoiceTimestamp = _stmt.getLong(_columnIndexOfInvoiceTimestamp)
          val _tmpBilledBase: Int
          // The base-unit sums are narrowed from Long to Int.
          _tmpBilledBase = _stmt.getLong(_columnIndexOfBilledBase).toInt()
          val _tmpDeliveredBase: Int
          // deliveredBase is taken from the CASE sum above, in the same base units as billedBase,
          // so the two can be compared directly.
          _tmpDeliveredBase = _stmt.getLong(_columnIndexOfDeliveredBase).toInt()
          val _tmpHasDeliveryRecord: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasDeliveryRecord).toInt()
          // SQLite has no boolean type, so the MAX(CASE …) flags arrive as 0 or 1 and any non-zero
          // value maps to true.
          _tmpHasDeliveryRecord = _tmp != 0
          val _tmpHasOpenAttempt: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasOpenAttempt).toInt()
          _tmpHasOpenAttempt = _tmp_1 != 0
          _item =
              OrderItemDeliveryRow(_tmpOrderItemId,_tmpInvoiceId,_tmpInvoiceNumber,_tmpInvoiceTimestamp,_tmpBilledBase,_tmpDeliveredBase,_tmpHasDeliveryRecord,_tmpHasOpenAttempt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live list of one employee's orders in the half-open range [startMs, endMs), newest first,
   * each with its party name, line count and ordered value.
   */
  public override fun getMyOrdersToday(
    employeeId: String,
    startMs: Long,
    endMs: Long,
  ): Flow<List<OrderSummaryWithParty>> {
    // The inner JOIN on parties drops any order whose party row is absent, while the LEFT JOIN on
    // lines keeps orders that have no lines, with totals 0.
    val _sql: String =
        "\n        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,\n               o.timestamp AS timestamp, o.status AS status, o.syncStatus AS syncStatus,\n               COUNT(oi.id) AS itemCount,\n               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount\n        FROM orders o\n        JOIN parties p ON p.id = o.partyId\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.employeeId = ?\n          AND o.timestamp >= ?\n          AND o.timestamp < ?\n        GROUP BY o.id\n        ORDER BY o.timestamp DESC\n    "
    // parties is watched as well, so renaming a party refreshes this list.
    return createFlow(__db, false, arrayOf("orders", "parties", "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employeeId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endMs)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfTimestamp: Int = 3
        val _columnIndexOfStatus: Int = 4
        val _columnIndexOfSyncStatus: Int = 5
        val _columnIndexOfItemCount: Int = 6
        val _columnIndexOfTotalAmount: Int = 7
        val _result: MutableList<OrderSummaryWithParty> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderSummaryWithParty
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          _item =
              OrderSummaryWithParty(_tmpId,_tmpPartyId,_tmpPartyName,_tmpTimestamp,_tmpStatus,_tmpSyncStatus,_tmpItemCount,_tmpTotalAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same summary as getMyOrdersToday but with no time filter, covering all of one employee's
   * orders, newest first.
   */
  public override fun getMyAllOrders(employeeId: String): Flow<List<OrderSummaryWithParty>> {
    // This SQL matches the dated version except for the timestamp bounds, so the fixed column
    // positions below are the same.
    val _sql: String =
        "\n        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,\n               o.timestamp AS timestamp, o.status AS status, o.syncStatus AS syncStatus,\n               COUNT(oi.id) AS itemCount,\n               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount\n        FROM orders o\n        JOIN parties p ON p.id = o.partyId\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.employeeId = ?\n        GROUP BY o.id\n        ORDER BY o.timestamp DESC\n    "
    return createFlow(__db, false, arrayOf("orders", "parties", "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employeeId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfTimestamp: Int = 3
        val _columnIndexOfStatus: Int = 4
        val _columnIndexOfSyncStatus: Int = 5
        val _columnIndexOfItemCount: Int = 6
        val _columnIndexOfTotalAmount: Int = 7
        val _result: MutableList<OrderSummaryWithParty> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderSummaryWithParty
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          _item =
              OrderSummaryWithParty(_tmpId,_tmpPartyId,_tmpPartyName,_tmpTimestamp,_tmpStatus,_tmpSyncStatus,_tmpItemCount,_tmpTotalAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live total, for each item, of base units still owed on open (PENDING or PARTIAL) orders.
   */
  public override fun observeCommittedStockPerItem(): Flow<List<ItemCommittedStock>> {
    // Only lines with stock still outstanding are counted, and an item with nothing outstanding
    // gets no row rather than a 0. For example, 3 boxes × 12 with 20 fulfilled commits 16 base
    // units. A line that is over-fulfilled is excluded instead of subtracting from the total.
    val _sql: String =
        "\n        SELECT oi.itemId AS itemId,\n               SUM(oi.quantity * oi.uomConversion - oi.fulfilledBaseQty) AS committedBase\n        FROM order_items oi\n        JOIN orders o ON o.id = oi.orderId\n        WHERE o.status IN ('PENDING', 'PARTIAL')\n          AND oi.quantity * oi.uomConversion > oi.fulfilledBaseQty\n        GROUP BY oi.itemId\n    "
    // Both tables are watched: a status change on the order moves its lines in or out of the
    // total, and a quantity change on a line alters the sum.
    return createFlow(__db, false, arrayOf("order_items", "orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfCommittedBase: Int = 1
        val _result: MutableList<ItemCommittedStock> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemCommittedStock
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpCommittedBase: Int
          // committedBase is a sum of base units, narrowed to Int.
          _tmpCommittedBase = _stmt.getLong(_columnIndexOfCommittedBase).toInt()
          _item = ItemCommittedStock(_tmpItemId,_tmpCommittedBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live management view of open orders with party, salesman and route names, sorted by party
   * name and then newest first. The counts and values cover only what is still outstanding.
   */
  public override fun observeOpenOrders(): Flow<List<OrderManagementRow>> {
    // itemCount counts only lines with base units still owed. totalAmount values the remainder in
    // the line's own unit: (ordered base − fulfilled) / uomConversion × rate. For example, 3 × 12
    // ordered with 20 fulfilled at rate 60 gives 16 / 12 × 60 = 80.0. salesmanName falls back to
    // '' when no employee row matches.
    val _sql: String =
        "\n        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,\n               o.employeeId AS employeeId,\n               COALESCE(e.name, '') AS salesmanName,\n               p.routeId AS routeId, r.name AS routeName,\n               o.timestamp AS timestamp, o.status AS status,\n               o.reopenedByLateInvoiceAt AS reopenedByLateInvoiceAt,\n               o.overBilledAt AS overBilledAt,\n               COALESCE(SUM(CASE WHEN oi.quantity * oi.uomConversion > oi.fulfilledBaseQty THEN 1 ELSE 0 END), 0) AS itemCount,\n               COALESCE(SUM(CASE WHEN oi.quantity * oi.uomConversion > oi.fulfilledBaseQty THEN (CAST(oi.quantity * oi.uomConversion - oi.fulfilledBaseQty AS REAL) / oi.uomConversion) * oi.rate ELSE 0.0 END), 0.0) AS totalAmount\n        FROM orders o\n        JOIN parties p ON p.id = o.partyId\n        LEFT JOIN employees e ON e.id = o.employeeId\n        LEFT JOIN routes r ON r.id = p.routeId\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.status IN ('PENDING', 'PARTIAL')\n        GROUP BY o.id\n        ORDER BY p.name ASC, o.timestamp DESC\n    "
    // Every joined table is watched, so edits to employees or routes refresh the names shown in
    // the list.
    return createFlow(__db, false, arrayOf("orders", "parties", "employees", "routes",
        "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfEmployeeId: Int = 3
        val _columnIndexOfSalesmanName: Int = 4
        val _columnIndexOfRouteId: Int = 5
        val _columnIndexOfRouteName: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _columnIndexOfStatus: Int = 8
        val _columnIndexOfReopenedByLateInvoiceAt: Int = 9
        val _columnIndexOfOverBilledAt: Int = 10
        val _columnIndexOfItemCount: Int = 11
        val _columnIndexOfTotalAmount: Int = 12
        val _result: MutableList<OrderManagementRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderManagementRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpSalesmanName: String
          // salesmanName is never NULL thanks to the COALESCE in the SQL, which is why it is read
          // without an isNull check.
          _tmpSalesmanName = _stmt.getText(_columnIndexOfSalesmanName)
          // routeId and routeName can be NULL, either because the party has no route or because
          // the LEFT JOIN to routes found nothing, so both are null-checked.
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          _item =
              OrderManagementRow(_tmpId,_tmpPartyId,_tmpPartyName,_tmpEmployeeId,_tmpSalesmanName,_tmpRouteId,_tmpRouteName,_tmpTimestamp,_tmpStatus,_tmpItemCount,_tmpTotalAmount,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live view of orders in a closed state (COMPLETED, SHORT_CLOSED or CANCELLED), newest first,
   * in the same row shape as observeOpenOrders.
   */
  public override fun observeOrderHistory(): Flow<List<OrderManagementRow>> {
    // Unlike the open-orders query, itemCount and totalAmount here cover every line at its full
    // ordered value, quantity × rate, however much of it was fulfilled.
    val _sql: String =
        "\n        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,\n               o.employeeId AS employeeId,\n               COALESCE(e.name, '') AS salesmanName,\n               p.routeId AS routeId, r.name AS routeName,\n               o.timestamp AS timestamp, o.status AS status,\n               o.reopenedByLateInvoiceAt AS reopenedByLateInvoiceAt,\n               o.overBilledAt AS overBilledAt,\n               COUNT(oi.id) AS itemCount,\n               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount\n        FROM orders o\n        JOIN parties p ON p.id = o.partyId\n        LEFT JOIN employees e ON e.id = o.employeeId\n        LEFT JOIN routes r ON r.id = p.routeId\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.status IN ('COMPLETED', 'SHORT_CLOSED', 'CANCELLED')\n        GROUP BY o.id\n        ORDER BY o.timestamp DESC\n    "
    return createFlow(__db, false, arrayOf("orders", "parties", "employees", "routes",
        "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfEmployeeId: Int = 3
        val _columnIndexOfSalesmanName: Int = 4
        val _columnIndexOfRouteId: Int = 5
        val _columnIndexOfRouteName: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _columnIndexOfStatus: Int = 8
        val _columnIndexOfReopenedByLateInvoiceAt: Int = 9
        val _columnIndexOfOverBilledAt: Int = 10
        val _columnIndexOfItemCount: Int = 11
        val _columnIndexOfTotalAmount: Int = 12
        val _result: MutableList<OrderManagementRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderManagementRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpSalesmanName: String
          _tmpSalesmanName = _stmt.getText(_columnIndexOfSalesmanName)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          _item =
              OrderManagementRow(_tmpId,_tmpPartyId,_tmpPartyName,_tmpEmployeeId,_tmpSalesmanName,_tmpRouteId,_tmpRouteName,_tmpTimestamp,_tmpStatus,_tmpItemCount,_tmpTotalAmount,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live register of every order whose timestamp lies between startMs and endMs, both inclusive,
   * with ordered and billed values for each.
   */
  public override fun observeOrdersInRange(startMs: Long, endMs: Long):
      Flow<List<OrderRegisterRow>> {
    // BETWEEN includes endMs, unlike the half-open ranges in getOrdersForDay and getMyOrdersToday.
    // orderedValue is quantity × rate, while billedValue converts fulfilled base units back to the
    // line's unit: 20 fulfilled with conversion 12 at rate 60 gives 100.0, against 180.0 ordered
    // for quantity 3.
    val _sql: String =
        "\n        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,\n               o.employeeId AS employeeId,\n               COALESCE(e.name, '') AS salesmanName,\n               p.routeId AS routeId, r.name AS routeName,\n               o.timestamp AS timestamp, o.status AS status,\n               COUNT(oi.id) AS itemCount,\n               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS orderedValue,\n               COALESCE(SUM((CAST(oi.fulfilledBaseQty AS REAL) / oi.uomConversion) * oi.rate), 0.0) AS billedValue\n        FROM orders o\n        JOIN parties p ON p.id = o.partyId\n        LEFT JOIN employees e ON e.id = o.employeeId\n        LEFT JOIN routes r ON r.id = p.routeId\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.timestamp BETWEEN ? AND ?\n        GROUP BY o.id\n        ORDER BY o.timestamp DESC\n    "
    return createFlow(__db, false, arrayOf("orders", "parties", "employees", "routes",
        "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endMs)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfEmployeeId: Int = 3
        val _columnIndexOfSalesmanName: Int = 4
        val _columnIndexOfRouteId: Int = 5
        val _columnIndexOfRouteName: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _columnIndexOfStatus: Int = 8
        val _columnIndexOfItemCount: Int = 9
        val _columnIndexOfOrderedValue: Int = 10
        // OrderRegisterRow receives orderedValue and billedValue in the positions matching the
        // SELECT list.
        val _columnIndexOfBilledValue: Int = 11
        val _result: MutableList<OrderRegisterRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderRegisterRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpSalesmanName: String
          _tmpSalesmanName = _stmt.getText(_columnIndexOfSalesmanName)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpOrderedValue: Double
          _tmpOrderedValue = _stmt.getDouble(_columnIndexOfOrderedValue)
          val _tmpBilledValue: Double
          _tmpBilledValue = _stmt.getDouble(_columnIndexOfBilledValue)
          _item =
              OrderRegisterRow(_tmpId,_tmpPartyId,_tmpPartyName,_tmpEmployeeId,_tmpSalesmanName,_tmpRouteId,_tmpRouteName,_tmpTimestamp,_tmpStatus,_tmpItemCount,_tmpOrderedValue,_tmpBilledValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the lines of several orders in one query. Lines from different orders come back mixed,
   * with no ordering.
   */
  public override suspend fun getItemsForOrders(orderIds: List<String>):
      List<OrderItemEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The IN list is built at call time with one ? per id, because SQL cannot bind a whole list to
    // a single placeholder.
    _stringBuilder.append("SELECT * FROM order_items WHERE orderId IN (")
    val _inputSize: Int = orderIds.size
    // For ids [a, b, c] this appends "?,?,?". An empty list gives "IN ()", which SQLite treats as
    // matching nothing. A very long list can exceed SQLite's limit on bound parameters.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound from position 1 onward, in list order, to match the placeholders just
        // appended.
        for (_item: String in orderIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfFulfilledBaseQty: Int = getColumnIndexOrThrow(_stmt, "fulfilledBaseQty")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: OrderItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpFulfilledBaseQty: Int
          _tmpFulfilledBaseQty = _stmt.getLong(_columnIndexOfFulfilledBaseQty).toInt()
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item_1 =
              OrderItemEntity(_tmpId,_tmpOrderId,_tmpItemId,_tmpQuantity,_tmpRate,_tmpUom,_tmpUomConversion,_tmpFulfilledBaseQty,_tmpSyncStatus)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns whether the party has at least one order of any status.
   */
  public override suspend fun hasAnyOrderForParty(partyId: String): Boolean {
    // EXISTS stops at the first matching row and always yields a single 0 or 1 value.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM orders WHERE partyId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        val _result: Boolean
        // The else branch applies only if the statement returned no row at all, which EXISTS does
        // not do.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live count of orders waiting to sync, meaning syncStatus 'PENDING'. Orders marked
   * IN_PROGRESS or FAILED are not counted.
   */
  public override fun observePendingOrderCount(): Flow<Int> {
    // COUNT(*) always returns one row, so an empty table emits 0 instead of nothing.
    val _sql: String = "SELECT COUNT(*) FROM orders WHERE syncStatus = 'PENDING'"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // The fallback to 0 covers a statement that yields no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live count of orders whose sync failed. It watches only the orders table, so changes to
   * order lines alone do not re-emit.
   */
  public override fun observeFailedOrderCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM orders WHERE syncStatus = 'FAILED'"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live list of orders waiting to sync, newest first, in the employee-summary row shape but
   * covering every employee.
   */
  public override fun observePendingSyncOrderSummaries(): Flow<List<OrderSummaryWithParty>> {
    // This filter checks only the order's own syncStatus, so it can include orders that
    // getPendingSyncOrders skips because some of their lines are not PENDING.
    val _sql: String =
        "\n        SELECT o.id AS id, o.partyId AS partyId, p.name AS partyName,\n               o.timestamp AS timestamp, o.status AS status, o.syncStatus AS syncStatus,\n               COUNT(oi.id) AS itemCount,\n               COALESCE(SUM(CAST(oi.quantity AS REAL) * oi.rate), 0.0) AS totalAmount\n        FROM orders o\n        JOIN parties p ON p.id = o.partyId\n        LEFT JOIN order_items oi ON oi.orderId = o.id\n        WHERE o.syncStatus = 'PENDING'\n        GROUP BY o.id\n        ORDER BY o.timestamp DESC\n    "
    return createFlow(__db, false, arrayOf("orders", "parties", "order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfTimestamp: Int = 3
        val _columnIndexOfStatus: Int = 4
        val _columnIndexOfSyncStatus: Int = 5
        val _columnIndexOfItemCount: Int = 6
        val _columnIndexOfTotalAmount: Int = 7
        val _result: MutableList<OrderSummaryWithParty> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderSummaryWithParty
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          _item =
              OrderSummaryWithParty(_tmpId,_tmpPartyId,_tmpPartyName,_tmpTimestamp,_tmpStatus,_tmpSyncStatus,_tmpItemCount,_tmpTotalAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the orders that are ready to sync: the order is PENDING and none of its lines is in
   * any other sync state. An order with no lines qualifies, because NOT EXISTS is true for it.
   */
  public override suspend fun getPendingSyncOrders(): List<OrderEntity> {
    // For example, a PENDING order with one IN_PROGRESS line is held back until that line returns
    // to PENDING, such as through resetInProgressOrderItems.
    val _sql: String =
        "\n        SELECT DISTINCT o.* FROM orders o\n        WHERE o.syncStatus = 'PENDING'\n          AND NOT EXISTS (\n              SELECT 1 FROM order_items oi\n              WHERE oi.orderId = o.id AND oi.syncStatus != 'PENDING'\n          )\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfReopenedByLateInvoiceAt: Int = getColumnIndexOrThrow(_stmt,
            "reopenedByLateInvoiceAt")
        val _columnIndexOfOverBilledAt: Int = getColumnIndexOrThrow(_stmt, "overBilledAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpStatus: OrderStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item =
              OrderEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpStatus,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every line of one order in a single statement, whatever the line ids are. A single
   * step() is enough to run a statement that returns no rows.
   */
  protected override suspend fun deleteOrderItemsForOrder(orderId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM order_items WHERE orderId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, orderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Cancels only while the order has not been sent, meaning its syncStatus is PENDING or FAILED.
   * Otherwise the statement changes no row and returns nothing, so this method alone does not
   * report whether the cancel happened.
   */
  protected override suspend fun cancelOrder(orderId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE orders SET status = 'CANCELLED' WHERE id = ? AND syncStatus IN ('PENDING', 'FAILED')"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, orderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets the order's syncStatus back to PENDING unconditionally, whatever state it was in. It
   * leaves status and the order's lines unchanged.
   */
  protected override suspend fun updateOrderSyncStatus(orderId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE orders SET syncStatus = 'PENDING' WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, orderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes any status with no guard on the current state or the sync status, unlike cancelOrder.
   * An unknown id changes nothing.
   */
  public override suspend fun setOrderStatus(orderId: String, status: OrderStatus): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE orders SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromOrderStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindText(_argIndex, orderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets one sync status on many orders in a single UPDATE. The status takes the first placeholder
   * and the ids follow it.
   */
  protected override suspend fun markOrderSyncStatus(ids: List<String>, status: SyncStatus): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    // For ids [a, b] the finished SQL is "UPDATE orders SET syncStatus = ? WHERE id IN (?,?)",
    // with the status at position 1, a at 2 and b at 3.
    _stringBuilder.append("UPDATE orders SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      // The ids start at position 2 because position 1 already holds the status.
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets the same sync status on every line of one order. The order row itself is not touched
   * here.
   */
  protected override suspend fun markOrderItemsSyncStatusForOrder(orderId: String, status: SyncStatus): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE order_items SET syncStatus = ? WHERE orderId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindText(_argIndex, orderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Multi-order form of the line update, with the status at position 1 and the order ids from
   * position 2 onward. An empty id list updates nothing.
   */
  protected override suspend fun markOrderItemsSyncStatus(orderIds: List<String>, status: SyncStatus): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE order_items SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE orderId IN (")
    val _inputSize: Int = orderIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      for (_item: String in orderIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns every order stuck IN_PROGRESS to PENDING, leaving PENDING, FAILED and other states
   * alone. The order lines are reset separately by resetInProgressOrderItems.
   */
  protected override suspend fun resetInProgressOrders(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE orders SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Resets lines from IN_PROGRESS to PENDING. Together with resetInProgressOrders, this makes
   * those orders eligible for getPendingSyncOrders again.
   */
  protected override suspend fun resetInProgressOrderItems(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE order_items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty because the only converter used here is constructed in init, so the database
   * builder has to supply none.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
