/*
 * Implements SyncCursorDao with prepared SQLite statements on the given RoomDatabase. Each method
 * runs its work through performSuspending. get runs read-only outside a transaction, while set and
 * delete run as writes inside one. Every statement a method prepares is closed in a finally block,
 * even when stepping throws. set delegates to an upsert adapter that holds an INSERT and an UPDATE
 * both keyed on entityKey.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.database.entity.SyncCursorEntity
import kotlin.reflect.KClass

@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class SyncCursorDao_Impl(
    __db: RoomDatabase,
) : SyncCursorDao() {
  private val __db: RoomDatabase

  /**
   * The upsert tries the INSERT first and, when that hits a key conflict, runs the UPDATE for the
   * same entityKey.
   */
  private val __upsertAdapterOfSyncCursorEntity: EntityUpsertAdapter<SyncCursorEntity>

  init {
    this.__db = __db
    this.__upsertAdapterOfSyncCursorEntity = EntityUpsertAdapter<SyncCursorEntity>(object : EntityInsertAdapter<SyncCursorEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `sync_cursors` (`entityKey`,`since`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncCursorEntity) {
        statement.bindText(1, entity.entityKey)
        statement.bindLong(2, entity.since)
      }
    }, object : EntityDeleteOrUpdateAdapter<SyncCursorEntity>() {
      protected override fun createQuery(): String = "UPDATE `sync_cursors` SET `entityKey` = ?,`since` = ? WHERE `entityKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SyncCursorEntity) {
        statement.bindText(1, entity.entityKey)
        statement.bindLong(2, entity.since)
        // The third binding fills the WHERE clause, so the row updated is the one whose entityKey
        // matches, and its key is rewritten to that same value.
        statement.bindText(3, entity.entityKey)
      }
    })
  }

  public override suspend fun set(cursor: SyncCursorEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSyncCursorEntity.upsert(_connection, cursor)
  }

  public override suspend fun get(entityKey: String): Long? {
    val _sql: String = "SELECT since FROM sync_cursors WHERE entityKey = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entityKey)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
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

  public override suspend fun delete(entityKey: String): Unit {
    val _sql: String = "DELETE FROM sync_cursors WHERE entityKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entityKey)
        // A single step runs the delete; an absent key removes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every bound column is plain text or long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
