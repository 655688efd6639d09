/*
 * Maps rows of the batches table to BatchEntity objects and back for the BatchDao contract.
 * One-shot calls run on connections from performSuspending, and observed queries run through
 * createFlow. Writes go through three prepared-statement adapters that share one
 * DistroStatusConverters instance, which turns SyncStatus into stored text and back. Reads bind
 * their arguments, find column positions, step through rows and rebuild entities or summary rows
 * with the same converter. Sync bookkeeping lives in the syncStatus column: pending rows are
 * listed and counted, flagged in bulk by id, and reset from IN_PROGRESS to PENDING, while
 * updateBatchIfEditable runs the base class logic inside one transaction.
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
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.repository.MutationResult
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class BatchDao_Impl(
  __db: RoomDatabase,
) : BatchDao() {
  /**
   * Database whose connections every query and write in this class borrows; it also sends the
   * table-change events that make the Flow queries run again.
   */
  private val __db: RoomDatabase

  /**
   * Adapter behind updateBatch: it rewrites all eleven columns of an existing row, which it finds
   * by id.
   */
  private val __updateAdapterOfBatchEntity: EntityDeleteOrUpdateAdapter<BatchEntity>
  init {
    this.__db = __db
    // The adapter is built in init, and its bind reads __distroStatusConverters, which is declared
    // further down. That field is only touched when bind runs after construction has finished, so
    // the declaration order does not leave it unset at use.
    this.__updateAdapterOfBatchEntity = object : EntityDeleteOrUpdateAdapter<BatchEntity>() {
      // OR ABORT makes any constraint violation stop this statement with an error and undo only
      // its own changes; an id that matches no row simply changes nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `batches` SET `id` = ?,`itemId` = ?,`batchNumber` = ?,`expiryDate` = ?,`openingStockBase` = ?,`currentStockBase` = ?,`purchasePricePerBase` = ?,`mrpPerBase` = ?,`isOpeningStock` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Placeholders 1 to 11 follow the SET list and 12 is the WHERE key, so the id is bound
      // twice. Setting id to its own value leaves the primary key unchanged.
      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        // Int stock counts are widened to Long because integers are bound to SQLite as 64-bit
        // values.
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        // Booleans are stored as 1 or 0, and the readers below treat any non-zero value as true.
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        // The enum is stored as the converter's text form. The raw 'PENDING', 'FAILED' and
        // 'IN_PROGRESS' literals in the SQL below only match rows if fromSyncStatus writes exactly
        // those strings.
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
        statement.bindText(12, entity.id)
      }
    }
  }

  /**
   * Single converter shared by every adapter and reader here, so statuses are written and read
   * back the same way throughout.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Backs insertBatch and insertBatches. It runs the INSERT first, and when that fails on a
   * primary-key or unique conflict it runs the UPDATE for the same entity instead, so callers need
   * not check whether the id already exists.
   */
  private val __upsertAdapterOfBatchEntity: EntityUpsertAdapter<BatchEntity>

  init {
    this.__upsertAdapterOfBatchEntity = EntityUpsertAdapter<BatchEntity>(object :
        EntityInsertAdapter<BatchEntity>() {
      // Plain INSERT with no conflict clause, so a clash raises the error that the upsert adapter
      // catches to switch to its update path.
      protected override fun createQuery(): String =
          "INSERT INTO `batches` (`id`,`itemId`,`batchNumber`,`expiryDate`,`openingStockBase`,`currentStockBase`,`purchasePricePerBase`,`mrpPerBase`,`isOpeningStock`,`isActive`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Same eleven columns in the same order as the update statements, but without the trailing
      // WHERE key.
      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<BatchEntity>() {
      // Update half of the upsert, used only after the insert has hit a conflict; its binding
      // mirrors __updateAdapterOfBatchEntity.
      protected override fun createQuery(): String =
          "UPDATE `batches` SET `id` = ?,`itemId` = ?,`batchNumber` = ?,`expiryDate` = ?,`openingStockBase` = ?,`currentStockBase` = ?,`purchasePricePerBase` = ?,`mrpPerBase` = ?,`isOpeningStock` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
        statement.bindText(12, entity.id)
      }
    })
  }

  /**
   * Writes one batch by id on a writable connection inside a transaction (not read-only, in
   * transaction). The row count from handle is dropped, so updating a missing id finishes without
   * any signal.
   */
  protected override suspend fun updateBatch(batch: BatchEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfBatchEntity.handle(_connection, batch)
  }

  /**
   * Runs the base class implementation inside a single transaction, so the reads and writes it
   * makes through this DAO commit as one unit. An exception thrown from it rolls them all back.
   */
  public override suspend fun updateBatchIfEditable(batch: BatchEntity): MutationResult =
      performInTransactionSuspending(__db) {
    super.updateBatchIfEditable(batch)
  }

  /**
   * Behaves as an upsert: an existing id is overwritten with every field of batch instead of
   * failing.
   */
  public override suspend fun insertBatch(batch: BatchEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfBatchEntity.upsert(_connection, batch)
  }

  /**
   * Upserts each element in list order inside one transaction, so an exception partway through
   * also rolls back the earlier rows. An empty list runs no statement.
   */
  public override suspend fun insertBatches(batches: List<BatchEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBatchEntity.upsert(_connection, batches)
  }

  /**
   * Reads by id on a read-only connection. There is no LIMIT, but only the first row is stepped,
   * and no match returns null.
   */
  public override suspend fun getBatchById(batchId: String): BatchEntity? {
    val _sql: String = "SELECT * FROM batches WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        // Positions are looked up by name because SELECT * returns columns in schema order; a
        // missing column throws rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: BatchEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          // Stock counts come back as Long and are narrowed to the entity's Int fields.
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          // Any non-zero integer maps to true, matching the 1/0 the adapters write.
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          // Text is turned back into SyncStatus by the same converter that wrote it.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _result =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a getter or the converter throws.
        _stmt.close()
      }
    }
  }

  /**
   * Reads only the status column, so no entity is built. A missing batch and a NULL column both
   * give null.
   */
  protected override suspend fun getBatchSyncStatus(batchId: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM batches WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          // The converter runs only when a non-null string was read.
          _result = if (_tmp == null) null else __distroStatusConverters.toSyncStatus(_tmp)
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
   * Lookup by item plus batch number. With LIMIT 1, if several rows share the pair, one of them is
   * returned, with no defined choice of which.
   */
  public override suspend fun getBatchByItemAndNumber(itemId: String, batchNumber: String):
      BatchEntity? {
    val _sql: String = "SELECT * FROM batches WHERE itemId = ? AND batchNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        _argIndex = 2
        // The second placeholder takes batchNumber, so the argument order must match the order of
        // the WHERE clause.
        _stmt.bindText(_argIndex, batchNumber)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: BatchEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _result =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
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
   * Observed list of active batches: createFlow emits it once and runs the query again whenever
   * the batches table changes, so subscribers see later writes.
   */
  public override fun getActiveBatchesForItem(itemId: String): Flow<List<BatchEntity>> {
    // Active rows of one item, soonest expiry first, including rows whose current stock is zero;
    // getReturnableBatches uses the same filter and order.
    val _sql: String =
        "SELECT * FROM batches WHERE itemId = ? AND isActive = 1 ORDER BY expiryDate ASC"
    // Only batches is watched, because no other table is read.
    return createFlow(__db, false, arrayOf("batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        // Each row becomes one entity; an item with no active batches gives an empty list, not
        // null.
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of every active batch for the item, earliest expiry first. Batches with zero
   * current stock are included, so fully depleted batches still appear.
   */
  public override suspend fun getReturnableBatches(itemId: String): List<BatchEntity> {
    val _sql: String =
        "SELECT * FROM batches WHERE itemId = ? AND isActive = 1 ORDER BY expiryDate ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getReturnableBatches, but rows with no stock left are dropped. Expired batches stay in
   * the list because no date filter is applied.
   */
  public override suspend fun getAvailableBatches(itemId: String): List<BatchEntity> {
    val _sql: String =
        "SELECT * FROM batches WHERE itemId = ? AND currentStockBase > 0 AND isActive = 1 ORDER BY expiryDate ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        // The SQL order is kept as rows are appended, so the first element is the batch that
        // expires soonest.
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Active, in-stock batches that expire strictly after expiryCutoff, earliest first. Example:
   * with a cutoff of 1000, a batch expiring at 1000 is left out, and one expiring at 1001 comes
   * before one expiring at 2000.
   */
  public override suspend fun getSellableBatches(itemId: String, expiryCutoff: Long):
      List<BatchEntity> {
    val _sql: String =
        "SELECT * FROM batches WHERE itemId = ? AND currentStockBase > 0 AND isActive = 1 AND expiryDate > ? ORDER BY expiryDate ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        _argIndex = 2
        // The cutoff is bound as an integer, which matches the Long expiryDate the adapters write.
        _stmt.bindLong(_argIndex, expiryCutoff)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every batch with stock above zero, across all items and whether active or not. There is no
   * ORDER BY, so list order is whatever SQLite returns.
   */
  public override fun getBatchesWithStock(): Flow<List<BatchEntity>> {
    val _sql: String = "SELECT * FROM batches WHERE currentStockBase > 0"
    // Emits again on any change to batches, including changes to rows outside the filter.
    return createFlow(__db, false, arrayOf("batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Per-item stock totals, sent again on any change to batches. Only active rows with positive
   * stock are summed: an item with active batches holding 5, 0 and 7 and an inactive one holding 4
   * totals 12. Items with no qualifying rows are left out rather than reported as 0.
   */
  public override fun observeStockByItem(): Flow<List<ItemStockSummary>> {
    val _sql: String = """
        |
        |        SELECT itemId AS itemId, SUM(currentStockBase) AS totalStockBase
        |        FROM batches
        |        WHERE isActive = 1 AND currentStockBase > 0
        |        GROUP BY itemId
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Fixed positions work here because the select list names its two columns explicitly, in
        // this order.
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfTotalStockBase: Int = 1
        val _result: MutableList<ItemStockSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemStockSummary
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTotalStockBase: Int
          // SUM is read as a 64-bit value and narrowed to Int for the summary.
          _tmpTotalStockBase = _stmt.getLong(_columnIndexOfTotalStockBase).toInt()
          _item = ItemStockSummary(_tmpItemId,_tmpTotalStockBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads a single column: a missing batch and a NULL batchNumber both return null.
   */
  public override suspend fun getBatchNumberById(batchId: String): String? {
    val _sql: String = "SELECT batchNumber FROM batches WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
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
   * A subquery finds the batch's itemId. If the batch does not exist, the subquery gives NULL, id
   * = NULL matches no item, and the result is null, the same as when the item row is missing.
   */
  public override suspend fun getItemNameByBatchId(batchId: String): String? {
    val _sql: String = "SELECT name FROM items WHERE id = (SELECT itemId FROM batches WHERE id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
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
   * Same subquery shape as getItemNameByBatchId, but it reads the item's hsnCode. Null covers a
   * missing batch, a missing item or a NULL code.
   */
  public override suspend fun getHsnCodeByBatchId(batchId: String): String? {
    val _sql: String =
        "SELECT hsnCode FROM items WHERE id = (SELECT itemId FROM batches WHERE id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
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
   * One-shot list of rows whose stored status text equals 'PENDING'. FAILED rows are not returned
   * here, though the observed count and summaries include them.
   */
  public override suspend fun getPendingSyncBatches(): List<BatchEntity> {
    val _sql: String = "SELECT * FROM batches WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        // Built fresh on each call; an empty list means nothing is waiting in PENDING.
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Number of rows waiting to sync, counting both PENDING and FAILED, sent again whenever batches
   * changes. IN_PROGRESS rows are not counted.
   */
  public override fun observePendingSyncBatchCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM batches WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces one row, so the 0 fallback is only reached if stepping yields
        // nothing.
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
   * Pending or failed batches with their item name, earliest expiry first. The inner JOIN drops
   * any batch whose itemId has no row in items, so this list can be shorter than the observed
   * count: 3 flagged batches with one orphan give a count of 3 and a list of 2.
   */
  public override fun observePendingSyncBatchSummaries(): Flow<List<PendingBatchSummary>> {
    val _sql: String = """
        |
        |        SELECT b.id AS id, i.name AS itemName, b.batchNumber AS batchNumber, b.expiryDate AS expiryDate
        |        FROM batches b
        |        JOIN items i ON i.id = b.itemId
        |        WHERE b.syncStatus IN ('PENDING', 'FAILED')
        |        ORDER BY b.expiryDate ASC
        |    
        """.trimMargin()
    // Both tables are watched because the item name comes from items, so renaming an item sends
    // the list again.
    return createFlow(__db, false, arrayOf("batches", "items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Fixed positions follow the aliases in the select list: id, itemName, batchNumber,
        // expiryDate.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfItemName: Int = 1
        val _columnIndexOfBatchNumber: Int = 2
        val _columnIndexOfExpiryDate: Int = 3
        val _result: MutableList<PendingBatchSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingBatchSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          _item = PendingBatchSummary(_tmpId,_tmpItemName,_tmpBatchNumber,_tmpExpiryDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one status on many ids with a single UPDATE inside a write transaction; ids that match no
   * row are ignored.
   */
  public override suspend fun markBatchSyncStatus(ids: List<String>, status: SyncStatus): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE batches SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one placeholder per id. For ids [a, b, c] the SQL becomes UPDATE batches SET syncStatus
    // = ? WHERE id IN (?,?,?), with the status at index 1 and a, b and c at 2, 3 and 4.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The statement can only be prepared once the text is complete, because its placeholder count
    // depends on ids.size.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      // Id binding starts at 2 because index 1 holds the status.
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // One step runs the UPDATE; there are no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Moves every IN_PROGRESS row back to PENDING, so rows left mid-sync are returned by
   * getPendingSyncBatches and counted by the observers again.
   */
  public override suspend fun resetInProgressBatches(): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "UPDATE batches SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because the only converter this class uses is created internally rather than supplied
     * from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
