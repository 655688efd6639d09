/*
 * Implements the abstract adjustment DAO on a Room database: adjustment rows are written through
 * one upsert adapter, read back either once through suspending calls or as Flows that re-run when
 * their source tables change, and batch stock is changed with an in-place SQL update.
 * Stock-adjustment reasons and sync statuses are stored as text through two converter instances,
 * used both when binding and when reading rows. saveAdjustment runs the base class logic inside
 * one transaction, so any protected helper it reaches here shares that transaction. The sync
 * methods form a cycle: pending rows are fetched, marked by id list, and IN_PROGRESS rows can be
 * reset to PENDING.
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

import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.AdjustmentWithDetails

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class AdjustmentDao_Impl(
  __db: RoomDatabase,
) : AdjustmentDao() {
  /**
   * Database that every statement, Flow and transaction in this class runs against; assigned once
   * in init, before the adapter that captures this instance is built.
   */
  private val __db: RoomDatabase

  /**
   * Converts StockAdjustmentReason values to and from the text stored in the reason column; the
   * same instance is used for writes and reads, so the stored strings must round-trip through it.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Converts SyncStatus values to and from the text in the syncStatus column; the raw SQL below
   * compares that column against literals such as 'PENDING', which only match when this converter
   * stores those exact strings.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Insert-or-update adapter: each entity is first inserted, and when the insert hits a
   * unique-constraint conflict the update statement keyed by id runs instead.
   */
  private val __upsertAdapterOfAdjustmentEntity: EntityUpsertAdapter<AdjustmentEntity>

  init {
    this.__db = __db
    this.__upsertAdapterOfAdjustmentEntity = EntityUpsertAdapter<AdjustmentEntity>(object :
        EntityInsertAdapter<AdjustmentEntity>() {
      // Column order here fixes the meaning of the positional indexes 1 to 9 in bind below; adding
      // or reordering a column means changing both together.
      protected override fun createQuery(): String =
          "INSERT INTO `adjustments` (`id`,`adjustmentNumber`,`batchId`,`deltaBase`,`reason`,`notes`,`employeeId`,`timestamp`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AdjustmentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.adjustmentNumber)
        statement.bindText(3, entity.batchId)
        // deltaBase is an Int widened to Long, so its sign is kept; the queries below treat a
        // negative delta as stock lost.
        statement.bindLong(4, entity.deltaBase.toLong())
        val _tmp: String = __distroTypeConverters.fromStockAdjustmentReason(entity.reason)
        statement.bindText(5, _tmp)
        val _tmpNotes: String? = entity.notes
        // A null note is bound as SQL NULL rather than text, and the read methods map NULL in this
        // column back to null.
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
        statement.bindText(7, entity.employeeId)
        statement.bindLong(8, entity.timestamp)
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<AdjustmentEntity>() {
      // Every column is rewritten, id included, and the row is matched on id through parameter 10.
      // Both values come from entity.id, so the primary key stays the same.
      protected override fun createQuery(): String =
          "UPDATE `adjustments` SET `id` = ?,`adjustmentNumber` = ?,`batchId` = ?,`deltaBase` = ?,`reason` = ?,`notes` = ?,`employeeId` = ?,`timestamp` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AdjustmentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.adjustmentNumber)
        statement.bindText(3, entity.batchId)
        statement.bindLong(4, entity.deltaBase.toLong())
        val _tmp: String = __distroTypeConverters.fromStockAdjustmentReason(entity.reason)
        statement.bindText(5, _tmp)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotes)
        }
        statement.bindText(7, entity.employeeId)
        statement.bindLong(8, entity.timestamp)
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
        // Parameter 10 is the WHERE id, bound after the nine SET values.
        statement.bindText(10, entity.id)
      }
    })
  }

  // Runs the base implementation inside a single transaction.
  public override suspend fun saveAdjustment(adjustment: AdjustmentEntity) {
    // If the base implementation throws, the transaction is rolled back, so none of its writes
    // persist.
    performInTransactionSuspending(__db) {
      super.saveAdjustment(adjustment)
    }
  }

  protected override suspend fun insertAdjustment(adjustment: AdjustmentEntity) {
    // Arguments are read-only false and in-transaction true, so the upsert runs on a writable
    // connection inside its own transaction.
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfAdjustmentEntity.upsert(_connection, adjustment)
    }
  }

  /**
   * The whole list is upserted in one transaction, each entity inserted or updated on its own; an
   * empty list writes nothing.
   */
  public override suspend fun insertAdjustmentsFromSync(adjustments: List<AdjustmentEntity>):
      Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAdjustmentEntity.upsert(_connection, adjustments)
  }

  protected override suspend fun getBatchStockBase(batchId: String): Int? {
    val _sql: String = "SELECT currentStockBase FROM batches WHERE id = ?"
    // Read-only and outside a transaction. Returns null both when no batch has this id and when
    // its currentStockBase is NULL. The stored Long is narrowed with toInt, which keeps only the
    // low 32 bits.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAdjustmentsInRange(from: Long, to: Long): Flow<List<AdjustmentWithDetails>>
      {
    val _sql: String =
        "SELECT a.id AS id, a.adjustmentNumber AS adjustmentNumber, a.batchId AS batchId, i.name AS itemName, b.batchNumber AS batchNumber, a.deltaBase AS deltaBase, a.reason AS reason, a.notes AS notes, e.name AS employeeName, a.timestamp AS timestamp FROM adjustments a JOIN batches b ON a.batchId = b.id JOIN items i ON b.itemId = i.id JOIN employees e ON a.employeeId = e.id WHERE a.timestamp BETWEEN ? AND ? ORDER BY a.timestamp DESC"
    // The Flow re-runs the query and emits a fresh list whenever any of the four listed tables is
    // invalidated. The inner joins leave out adjustments whose batch, item or employee row does
    // not exist. BETWEEN includes both ends: from=1000, to=2000 returns rows stamped 1000 and
    // 2000. Rows come newest first.
    return createFlow(__db, false, arrayOf("adjustments", "batches", "items", "employees")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        // These indexes follow the position of each alias in the SELECT list, so reordering that
        // list means renumbering them.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfAdjustmentNumber: Int = 1
        val _columnIndexOfBatchId: Int = 2
        val _columnIndexOfItemName: Int = 3
        val _columnIndexOfBatchNumber: Int = 4
        val _columnIndexOfDeltaBase: Int = 5
        val _columnIndexOfReason: Int = 6
        val _columnIndexOfNotes: Int = 7
        val _columnIndexOfEmployeeName: Int = 8
        val _columnIndexOfTimestamp: Int = 9
        val _result: MutableList<AdjustmentWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: AdjustmentWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdjustmentNumber: String
          _tmpAdjustmentNumber = _stmt.getText(_columnIndexOfAdjustmentNumber)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpDeltaBase: Int
          _tmpDeltaBase = _stmt.getLong(_columnIndexOfDeltaBase).toInt()
          val _tmpReason: StockAdjustmentReason
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfReason)
          _tmpReason = __distroTypeConverters.toStockAdjustmentReason(_tmp)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              AdjustmentWithDetails(_tmpId,_tmpAdjustmentNumber,_tmpBatchId,_tmpItemName,_tmpBatchNumber,_tmpDeltaBase,_tmpReason,_tmpNotes,_tmpEmployeeName,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeShrinkageValueInRange(from: Long, to: Long): Flow<Double> {
    val _sql: String =
        "SELECT COALESCE(SUM(-a.deltaBase * b.purchasePricePerBase), 0.0) FROM adjustments a JOIN batches b ON a.batchId = b.id WHERE a.timestamp BETWEEN ? AND ? AND a.deltaBase < 0"
    // Only negative deltas count, and each one adds its negated delta times the batch's purchase
    // price per base unit. Example: rows of -3 at 2.5 and -1 at 4.0 give 7.5 + 4.0 = 11.5.
    // COALESCE turns the NULL sum of an empty match into 0.0.
    return createFlow(__db, false, arrayOf("adjustments", "batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _result: Double
        // An aggregate query returns one row even when nothing matches, so the step normally
        // succeeds and the 0.0 branch is only a fallback.
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getWriteOffsInRange(from: Long, to: Long): Flow<List<WriteOffRow>> {
    val _sql: String =
        "SELECT a.id AS id, i.name AS itemName, a.reason AS reason, -a.deltaBase AS quantityLost, (-a.deltaBase * b.purchasePricePerBase) AS value, a.timestamp AS timestamp FROM adjustments a JOIN batches b ON a.batchId = b.id JOIN items i ON b.itemId = i.id WHERE a.timestamp BETWEEN ? AND ? AND a.deltaBase < 0 ORDER BY value DESC"
    // Lists each loss in the range with a positive quantity and its cost, highest cost first.
    // Example: deltaBase -4 on a batch priced 1.5 per base unit gives quantityLost 4 and value
    // 6.0. Rows with zero or positive deltas are left out.
    return createFlow(__db, false, arrayOf("adjustments", "batches", "items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfItemName: Int = 1
        val _columnIndexOfReason: Int = 2
        val _columnIndexOfQuantityLost: Int = 3
        val _columnIndexOfValue: Int = 4
        val _columnIndexOfTimestamp: Int = 5
        val _result: MutableList<WriteOffRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: WriteOffRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpReason: StockAdjustmentReason
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfReason)
          _tmpReason = __distroTypeConverters.toStockAdjustmentReason(_tmp)
          val _tmpQuantityLost: Int
          _tmpQuantityLost = _stmt.getLong(_columnIndexOfQuantityLost).toInt()
          val _tmpValue: Double
          // value comes from a REAL product in SQL, so it is read as Double, while quantityLost is
          // read as Long and narrowed to Int.
          _tmpValue = _stmt.getDouble(_columnIndexOfValue)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              WriteOffRow(_tmpId,_tmpItemName,_tmpReason,_tmpQuantityLost,_tmpValue,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAdjustmentNetInRange(from: Long, to: Long): Flow<List<ItemNetMovement>> {
    val _sql: String =
        "SELECT b.itemId AS itemId, COALESCE(SUM(a.deltaBase), 0) AS netBase FROM adjustments a JOIN batches b ON a.batchId = b.id WHERE b.isActive = 1 AND a.timestamp BETWEEN ? AND ? GROUP BY b.itemId"
    // Net stock change per item across its active batches (isActive = 1) in the inclusive range.
    // Positive and negative deltas cancel: +10 and -3 give 7. Items with no matching adjustments
    // produce no row at all rather than a zero row.
    return createFlow(__db, false, arrayOf("adjustments", "batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfNetBase: Int = 1
        val _result: MutableList<ItemNetMovement> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemNetMovement
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpNetBase: Int
          // The SUM is read as Long and narrowed with toInt, which keeps only the low 32 bits of a
          // very large total.
          _tmpNetBase = _stmt.getLong(_columnIndexOfNetBase).toInt()
          _item = ItemNetMovement(_tmpItemId,_tmpNetBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAdjustmentNetAfter(afterDate: Long): Flow<List<ItemNetMovement>> {
    val _sql: String =
        "SELECT b.itemId AS itemId, COALESCE(SUM(a.deltaBase), 0) AS netBase FROM adjustments a JOIN batches b ON a.batchId = b.id WHERE b.isActive = 1 AND a.timestamp > ? GROUP BY b.itemId"
    // Same per-item net as the range query, but with a strict lower bound: an adjustment stamped
    // exactly afterDate is excluded, unlike the inclusive BETWEEN used elsewhere.
    return createFlow(__db, false, arrayOf("adjustments", "batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, afterDate)
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfNetBase: Int = 1
        val _result: MutableList<ItemNetMovement> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemNetMovement
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpNetBase: Int
          _tmpNetBase = _stmt.getLong(_columnIndexOfNetBase).toInt()
          _item = ItemNetMovement(_tmpItemId,_tmpNetBase)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingSyncAdjustments(): List<AdjustmentEntity> {
    val _sql: String = "SELECT * FROM adjustments WHERE syncStatus = 'PENDING'"
    // One-shot read of the full entities that still await sync. Rows stay in the table's natural
    // order, since the query has no ORDER BY.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // With SELECT * the column positions depend on the table layout, so each index is looked
        // up by name; a missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdjustmentNumber: Int = getColumnIndexOrThrow(_stmt, "adjustmentNumber")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfDeltaBase: Int = getColumnIndexOrThrow(_stmt, "deltaBase")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<AdjustmentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AdjustmentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdjustmentNumber: String
          _tmpAdjustmentNumber = _stmt.getText(_columnIndexOfAdjustmentNumber)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpDeltaBase: Int
          _tmpDeltaBase = _stmt.getLong(_columnIndexOfDeltaBase).toInt()
          val _tmpReason: StockAdjustmentReason
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfReason)
          _tmpReason = __distroTypeConverters.toStockAdjustmentReason(_tmp)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          // syncStatus text is turned back into the enum with the same converter used by the write
          // adapter.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item =
              AdjustmentEntity(_tmpId,_tmpAdjustmentNumber,_tmpBatchId,_tmpDeltaBase,_tmpReason,_tmpNotes,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observePendingSyncAdjustmentsList(): Flow<List<PendingAdjustmentSummary>> {
    // trimMargin strips everything up to and including each leading '|', so the SQL keeps its own
    // indentation and blank lines, which SQLite ignores.
    val _sql: String = """
        |
        |        SELECT a.id AS id, a.adjustmentNumber AS adjustmentNumber, i.name AS itemName,
        |               a.deltaBase AS deltaBase, a.reason AS reason, a.timestamp AS timestamp
        |        FROM adjustments a
        |        JOIN batches b ON b.id = a.batchId
        |        JOIN items i ON i.id = b.itemId
        |        WHERE a.syncStatus IN ('PENDING', 'FAILED')
        |        ORDER BY a.timestamp DESC
        |    
        """.trimMargin()
    // Unlike getPendingSyncAdjustments, this also lists FAILED rows. The Flow re-emits whenever
    // adjustments, batches or items change, including after markAdjustmentSyncStatus or
    // resetInProgressAdjustments writes.
    return createFlow(__db, false, arrayOf("adjustments", "batches", "items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfAdjustmentNumber: Int = 1
        val _columnIndexOfItemName: Int = 2
        val _columnIndexOfDeltaBase: Int = 3
        val _columnIndexOfReason: Int = 4
        val _columnIndexOfTimestamp: Int = 5
        val _result: MutableList<PendingAdjustmentSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingAdjustmentSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdjustmentNumber: String
          _tmpAdjustmentNumber = _stmt.getText(_columnIndexOfAdjustmentNumber)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpDeltaBase: Int
          _tmpDeltaBase = _stmt.getLong(_columnIndexOfDeltaBase).toInt()
          val _tmpReason: StockAdjustmentReason
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfReason)
          _tmpReason = __distroTypeConverters.toStockAdjustmentReason(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              PendingAdjustmentSummary(_tmpId,_tmpAdjustmentNumber,_tmpItemName,_tmpDeltaBase,_tmpReason,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun adjustBatchStock(batchId: String, delta: Int) {
    val _sql: String = "UPDATE batches SET currentStockBase = currentStockBase + ? WHERE id = ?"
    // The delta is added inside SQL, so no value is read back first. Example: stock 20 with delta
    // -5 becomes 15. An id with no matching batch updates zero rows without error, and a NULL
    // currentStockBase stays NULL.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, delta.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, batchId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markAdjustmentSyncStatus(ids: List<String>, status: SyncStatus): Unit
      {
    // The IN list is built at call time because its length depends on ids.size; the text is fixed
    // before the statement is prepared.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE adjustments SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // Appends one comma-separated placeholder per id. Example: three ids give "IN (?,?,?)", filled
    // by parameters 2 to 4.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status takes parameter 1 because its placeholder comes before the IN list in the SQL
        // text, so the ids start at index 2.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        // Ids are bound in list order. A repeated id is bound twice but still matches its row only
        // once.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun resetInProgressAdjustments(): Unit {
    // Rows left IN_PROGRESS are moved back to PENDING, after which getPendingSyncAdjustments and
    // the pending Flow include them again. Rows in any other status are not touched.
    val _sql: String = "UPDATE adjustments SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because both converters are constructed directly as fields above and
     * need no outside instance.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
