/*
 * Reads and writes rows of the scheme_items table, which links scheme ids to item ids and keeps a
 * sync status for each row, by running SQL through the Room connection helpers. Writes go through
 * performSuspending as write transactions, and reads use a read-only connection outside a
 * transaction. The pending count is a Flow that re-queries whenever scheme_items changes.
 * SyncStatus values are turned to and from text by one shared DistroStatusConverters instance, so
 * SQL literals such as 'PENDING' only match rows whose stored text is that exact string. The
 * status queries support a cycle in which pending rows are fetched, marked by id, and IN_PROGRESS
 * rows can be put back to PENDING.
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
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.SchemeItemEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SchemeItemDao_Impl(
  __db: RoomDatabase,
) : SchemeItemDao() {
  private val __db: RoomDatabase

  /**
   * Tries the INSERT below first and, when it fails on a unique-constraint conflict such as an
   * existing id, runs the UPDATE instead.
   */
  private val __upsertAdapterOfSchemeItemEntity: EntityUpsertAdapter<SchemeItemEntity>

  /**
   * One converter is shared by every bind and every read, so status text is written and parsed the
   * same way.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()
  init {
    this.__db = __db
    this.__upsertAdapterOfSchemeItemEntity = EntityUpsertAdapter<SchemeItemEntity>(object : EntityInsertAdapter<SchemeItemEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `scheme_items` (`id`,`schemeId`,`itemId`,`syncStatus`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SchemeItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.schemeId)
        statement.bindText(3, entity.itemId)
        // Status is stored as text; bind positions 1 to 4 follow the column order of the INSERT.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp)
      }
    }, object : EntityDeleteOrUpdateAdapter<SchemeItemEntity>() {
      // The fifth placeholder repeats id for the WHERE clause, so the update targets the row whose
      // id conflicted.
      protected override fun createQuery(): String = "UPDATE `scheme_items` SET `id` = ?,`schemeId` = ?,`itemId` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchemeItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.schemeId)
        statement.bindText(3, entity.itemId)
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp)
        statement.bindText(5, entity.id)
      }
    })
  }

  /**
   * Runs as a write transaction (not read-only, in a transaction); a row whose id already exists
   * is overwritten rather than rejected.
   */
  public override suspend fun insertSchemeItem(schemeItem: SchemeItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSchemeItemEntity.upsert(_connection, schemeItem)
  }

  /**
   * The whole list is upserted in one transaction, so an exception on any row rolls back the rows
   * written before it.
   */
  public override suspend fun insertSchemeItems(schemeItems: List<SchemeItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSchemeItemEntity.upsert(_connection, schemeItems)
  }

  /**
   * Returns every schemeId linked to the item, in no guaranteed order, and an empty list when none
   * match.
   */
  public override suspend fun getSchemeIdsForItem(itemId: String): List<String> {
    val _sql: String = "SELECT schemeId FROM scheme_items WHERE itemId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _result: MutableList<String> = mutableListOf<String>()
        // Each step() advances one row; column 0 is the single selected column.
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * Works like getSchemeIdsForItem but is keyed on schemeId and returns itemId values.
   */
  public override suspend fun getItemIdsForScheme(schemeId: String): List<String> {
    val _sql: String = "SELECT itemId FROM scheme_items WHERE schemeId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, schemeId)
        val _result: MutableList<String> = mutableListOf<String>()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns full entities with status PENDING only; FAILED rows are left out here, although the
   * observed count below includes them.
   */
  public override suspend fun getPendingSyncSchemeItems(): List<SchemeItemEntity> {
    val _sql: String = "SELECT * FROM scheme_items WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before the loop, because SELECT * fixes no
        // order; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSchemeId: Int = getColumnIndexOrThrow(_stmt, "schemeId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SchemeItemEntity> = mutableListOf<SchemeItemEntity>()
        while (_stmt.step()) {
          val _item: SchemeItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSchemeId: String
          _tmpSchemeId = _stmt.getText(_columnIndexOfSchemeId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          // Stored text is parsed back to SyncStatus by the same converter that is used when
          // binding.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          _item = SchemeItemEntity(_tmpId,_tmpSchemeId,_tmpItemId,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * createFlow reruns the query and emits a new count each time scheme_items is written; for
   * example, two PENDING rows and one FAILED row emit 3.
   */
  public override fun observePendingSyncSchemeItemCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM scheme_items WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("scheme_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) is read as a long and narrowed to Int, and the else branch yields 0 if no row
          // comes back.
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

  public override suspend fun deleteItemsForScheme(schemeId: String): Unit {
    val _sql: String = "DELETE FROM scheme_items WHERE schemeId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, schemeId)
        // A single step() runs the DELETE; all rows of the scheme are removed, and matching no
        // rows is not an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built on each call because the IN list needs one placeholder per id: for ids [a, b,
   * c] it becomes UPDATE scheme_items SET syncStatus = ? WHERE id IN (?,?,?).
   */
  public override suspend fun markSchemeItemSyncStatus(ids: List<String>, status: SyncStatus): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE scheme_items SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Status takes index 1, so ids are bound from index 2 onward; with three ids they take 2,
        // 3 and 4.
        var _argIndex: Int = 1
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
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
  }

  public override suspend fun resetInProgressSchemeItems(): Unit {
    // Puts rows left IN_PROGRESS back to PENDING so that getPendingSyncSchemeItems returns them
    // again.
    val _sql: String = "UPDATE scheme_items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No converters are requested from the database, because DistroStatusConverters is created
   * directly in this class.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
