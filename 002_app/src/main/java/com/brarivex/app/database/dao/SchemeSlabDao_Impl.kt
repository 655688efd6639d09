/*
 * Reads and writes rebate slab rows in the scheme_slabs table through a RoomDatabase, implementing
 * SchemeSlabDao. Inserts and updates share one upsert adapter that pairs an INSERT with an UPDATE
 * keyed on id; both bind the same six columns, and the two enum columns pass through
 * DistroStatusConverters. Each query prepares a statement on a connection from performSuspending,
 * looks up column indexes by name, builds entities row by row, and closes the statement in a
 * finally block. observePendingSyncSlabCount instead returns a Flow from createFlow that runs its
 * count again when scheme_slabs changes. The sync methods move rows between status strings such as
 * PENDING, IN_PROGRESS and FAILED.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.SchemeSlabEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class SchemeSlabDao_Impl(
  __db: RoomDatabase,
) : SchemeSlabDao() {
  /**
   * Every method gets its connection from this database, through either performSuspending or
   * createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Room's upsert adapter tries the insert first. If the insert hits a unique-key conflict, it
   * runs the update with the same entity instead.
   */
  private val __upsertAdapterOfSchemeSlabEntity: EntityUpsertAdapter<SchemeSlabEntity>
  init {
    this.__db = __db
    // In each adapter, the bind order must match the placeholder order of its SQL. A column bound
    // to the wrong index would store the wrong value without any error.
    this.__upsertAdapterOfSchemeSlabEntity = EntityUpsertAdapter<SchemeSlabEntity>(object :
        EntityInsertAdapter<SchemeSlabEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `scheme_slabs` (`id`,`schemeId`,`minThreshold`,`rebateValue`,`rebateMode`,`syncStatus`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SchemeSlabEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.schemeId)
        statement.bindDouble(3, entity.minThreshold)
        statement.bindDouble(4, entity.rebateValue)
        // The rebateMode converter can return null, and a null result is stored as SQL NULL. The
        // syncStatus converter returns a non-null String, so that value is always bound as text.
        val _tmp: String? = __distroStatusConverters.fromRebateMode(entity.rebateMode)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp)
        }
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(6, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<SchemeSlabEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `scheme_slabs` SET `id` = ?,`schemeId` = ?,`minThreshold` = ?,`rebateValue` = ?,`rebateMode` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchemeSlabEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.schemeId)
        statement.bindDouble(3, entity.minThreshold)
        statement.bindDouble(4, entity.rebateValue)
        val _tmp: String? = __distroStatusConverters.fromRebateMode(entity.rebateMode)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp)
        }
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(6, _tmp_1)
        // Parameter 7 is the WHERE id. It gets the same id as parameter 1, so the update rewrites
        // the existing row in place.
        statement.bindText(7, entity.id)
      }
    })
  }

  /**
   * This property is initialized after the init block above. The adapters only read it inside
   * bind, which runs at upsert time, so it is set by then; calling bind from init would find it
   * null.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Runs as a write inside a transaction (not read-only, in transaction). Despite the name, an
   * existing row with the same id is overwritten, not rejected.
   */
  public override suspend fun insertSlab(slab: SchemeSlabEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSchemeSlabEntity.upsert(_connection, slab)
  }

  /**
   * All slabs in the list are upserted inside a single transaction.
   */
  public override suspend fun insertSlabs(slabs: List<SchemeSlabEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSchemeSlabEntity.upsert(_connection, slabs)
  }

  public override suspend fun getSlabsForScheme(schemeId: String): List<SchemeSlabEntity> {
    // Rows come back lowest threshold first. For example, stored thresholds 500, 100 and 1000 are
    // returned as 100, 500, 1000.
    val _sql: String = "SELECT * FROM scheme_slabs WHERE schemeId = ? ORDER BY minThreshold ASC"
    // Runs as a read-only call outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, schemeId)
        // Column positions are looked up by name because SELECT * does not fix their order.
        // getColumnIndexOrThrow throws if the table lacks a column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSchemeId: Int = getColumnIndexOrThrow(_stmt, "schemeId")
        val _columnIndexOfMinThreshold: Int = getColumnIndexOrThrow(_stmt, "minThreshold")
        val _columnIndexOfRebateValue: Int = getColumnIndexOrThrow(_stmt, "rebateValue")
        val _columnIndexOfRebateMode: Int = getColumnIndexOrThrow(_stmt, "rebateMode")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SchemeSlabEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchemeSlabEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSchemeId: String
          _tmpSchemeId = _stmt.getText(_columnIndexOfSchemeId)
          val _tmpMinThreshold: Double
          _tmpMinThreshold = _stmt.getDouble(_columnIndexOfMinThreshold)
          val _tmpRebateValue: Double
          _tmpRebateValue = _stmt.getDouble(_columnIndexOfRebateValue)
          val _tmpRebateMode: RebateMode
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRebateMode)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRebateMode)
          }
          _tmpRebateMode = __distroStatusConverters.toRebateMode(_tmp) ?: error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = SchemeSlabEntity(_tmpId,_tmpSchemeId,_tmpMinThreshold,_tmpRebateValue,_tmpRebateMode,_tmpSyncStatus)
          _result.add(_item)
        }
        // If no slab matches schemeId, the result is an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingSyncSlabs(): List<SchemeSlabEntity> {
    // Only PENDING rows are selected here. FAILED rows are left out, unlike in the count returned
    // by observePendingSyncSlabCount.
    val _sql: String = "SELECT * FROM scheme_slabs WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSchemeId: Int = getColumnIndexOrThrow(_stmt, "schemeId")
        val _columnIndexOfMinThreshold: Int = getColumnIndexOrThrow(_stmt, "minThreshold")
        val _columnIndexOfRebateValue: Int = getColumnIndexOrThrow(_stmt, "rebateValue")
        val _columnIndexOfRebateMode: Int = getColumnIndexOrThrow(_stmt, "rebateMode")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SchemeSlabEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchemeSlabEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSchemeId: String
          _tmpSchemeId = _stmt.getText(_columnIndexOfSchemeId)
          val _tmpMinThreshold: Double
          _tmpMinThreshold = _stmt.getDouble(_columnIndexOfMinThreshold)
          val _tmpRebateValue: Double
          _tmpRebateValue = _stmt.getDouble(_columnIndexOfRebateValue)
          val _tmpRebateMode: RebateMode
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRebateMode)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRebateMode)
          }
          // The non-null rule is the same as in getSlabsForScheme: one row whose rebateMode
          // converts to null makes the whole call throw.
          _tmpRebateMode = __distroStatusConverters.toRebateMode(_tmp) ?: error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = SchemeSlabEntity(_tmpId,_tmpSchemeId,_tmpMinThreshold,_tmpRebateValue,_tmpRebateMode,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observePendingSyncSlabCount(): Flow<Int> {
    // Counts PENDING and FAILED rows together. For example, 3 PENDING, 2 FAILED and 1 IN_PROGRESS
    // give 5.
    val _sql: String = "SELECT COUNT(*) FROM scheme_slabs WHERE syncStatus IN ('PENDING', 'FAILED')"
    // The table list tells Room to run the query again and emit a new count after any write to
    // scheme_slabs.
    return createFlow(__db, false, arrayOf("scheme_slabs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even for an empty table, so the 0 branch is only a fallback.
        // The Long count is narrowed to Int.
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
   * Deletes every slab of the scheme in one write transaction. An unknown schemeId deletes
   * nothing.
   */
  public override suspend fun deleteSlabsForScheme(schemeId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM scheme_slabs WHERE schemeId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, schemeId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The SQL gets one placeholder per id. For example, three ids produce "UPDATE scheme_slabs SET
   * syncStatus = ? WHERE id IN (?,?,?)".
   */
  public override suspend fun markSlabSyncStatus(ids: List<String>, status: SyncStatus): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE scheme_slabs SET syncStatus = ")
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
      // Ids are bound from index 2 onward because index 1 holds the status. With three ids, they
      // go to indexes 2, 3 and 4.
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
   * Puts rows stuck in IN_PROGRESS back to PENDING, so getPendingSyncSlabs returns them again.
   */
  public override suspend fun resetInProgressSlabs(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE scheme_slabs SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because this class builds its own DistroStatusConverters and needs none
     * from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
