/*
 * Runs CategoryDao's queries against the categories table, following the same pattern as
 * BrandDao_Impl for brands. Each row has four columns: id, name, isActive stored as 1 or 0, and
 * syncStatus stored as TEXT through DistroStatusConverters. Writes use a transaction, single reads
 * are read-only, and Flow methods are re-queried whenever the categories table changes. Renaming
 * or deactivating a category flags it PENDING. Sync code then reads pending rows, sets statuses in
 * bulk and can return interrupted IN_PROGRESS rows to PENDING. Rows are never deleted here.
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
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.repository.MutationResult
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of CategoryDao over the categories table.
 */
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao() {
  /**
   * Supplies connections for every query and the transaction around updateCategoryNameIfEditable.
   * It is set in init.
   */
  private val __db: RoomDatabase

  /**
   * Used for every syncStatus bind and read in this class. It is built here rather than supplied
   * by the database.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Saving category "c1" when "c1" already exists runs the UPDATE after the INSERT conflicts, so
   * name, isActive and syncStatus take the new values.
   */
  private val __upsertAdapterOfCategoryEntity: EntityUpsertAdapter<CategoryEntity>

  init {
    this.__db = __db
    this.__upsertAdapterOfCategoryEntity = EntityUpsertAdapter<CategoryEntity>(object : EntityInsertAdapter<CategoryEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `categories` (`id`,`name`,`isActive`,`syncStatus`) VALUES (?,?,?,?)"

      // Parameter order matches the column list in the INSERT: id, name, isActive, syncStatus.
      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // A false isActive is bound as 0, which is the value the getAllActiveCategories filter
        // isActive = 1 excludes.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<CategoryEntity>() {
      // The fifth parameter repeats the id for WHERE, so the update only touches the row whose key
      // conflicted.
      protected override fun createQuery(): String = "UPDATE `categories` SET `id` = ?,`name` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp_1)
        statement.bindText(5, entity.id)
      }
    })
  }

  /**
   * Write mode inside a transaction, so either the insert or the fallback update lands, not both.
   */
  public override suspend fun insertCategory(category: CategoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCategoryEntity.upsert(_connection, category)
  }

  /**
   * A batch of categories is applied atomically: one failing element discards the rows already
   * written in the same call.
   */
  public override suspend fun insertCategories(categories: List<CategoryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCategoryEntity.upsert(_connection, categories)
  }

  /**
   * A single read-only SELECT with no transaction. It returns null when no row matches.
   */
  public override suspend fun getCategoryById(categoryId: String): CategoryEntity? {
    val _sql: String = "SELECT * FROM categories WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        // A missing column name throws at this point, so an entity field added without a matching
        // table column fails here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: CategoryEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // An isActive of 1 gives true and 0 gives false; any other nonzero value would also read
          // as true.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          // A syncStatus string that is not a SyncStatus constant name throws here and fails the
          // whole call.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _result = CategoryEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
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
   * Returns null both for an absent id and for a NULL column, which the isNull check handles
   * before conversion.
   */
  protected override suspend fun getCategorySyncStatus(categoryId: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM categories WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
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
   * Emits every active category once at collection start, then again after each write to
   * categories.
   */
  public override fun getAllActiveCategories(): Flow<List<CategoryEntity>> {
    val _sql: String = "SELECT * FROM categories WHERE isActive = 1"
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = CategoryEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The rename also resets syncStatus to PENDING, even if the row was already synced. An unknown
   * id changes nothing and reports nothing.
   */
  protected override suspend fun updateCategoryName(categoryId: String, newName: String) {
    val _sql: String = "UPDATE categories SET name = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newName)
        _argIndex = 2
        _stmt.bindText(_argIndex, categoryId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Wraps CategoryDao's own body in one transaction, so its reads and its writes through this DAO
   * succeed or fail together.
   */
  public override suspend fun updateCategoryNameIfEditable(categoryId: String, newName: String): MutationResult = performInTransactionSuspending(__db) {
    super@CategoryDao_Impl.updateCategoryNameIfEditable(categoryId, newName)
  }

  /**
   * Clears isActive and flags the row PENDING, so the category leaves the active list but still
   * syncs.
   */
  public override suspend fun deactivateCategory(categoryId: String) {
    val _sql: String = "UPDATE categories SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only PENDING rows are returned. FAILED rows come back here only after something sets them to
   * PENDING again.
   */
  public override suspend fun getPendingSyncCategories(): List<CategoryEntity> {
    val _sql: String = "SELECT * FROM categories WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = CategoryEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds SQL with one placeholder per id. Three ids give UPDATE categories SET syncStatus = ?
   * WHERE id IN (?,?,?).
   */
  public override suspend fun markCategorySyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE categories SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // A list longer than SQLite's host parameter limit produces SQL that cannot be prepared.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        // With ids ["c1","c2","c3"], the status binds to 1 and c1, c2 and c3 bind to 2, 3 and 4.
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

  /**
   * Returns categories left IN_PROGRESS to PENDING, so the next read of pending rows includes
   * them.
   */
  public override suspend fun resetInProgressCategories() {
    val _sql: String = "UPDATE categories SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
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
   * The count covers PENDING and FAILED together, matching the rows observePendingSyncCategories
   * lists.
   */
  public override fun observePendingSyncCategoryCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM categories WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // An aggregate query always yields one row, so the 0 result is a fallback that normally
        // never runs.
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
   * Same filter as the count, ordered by name ascending so the list order is stable between
   * emissions.
   */
  public override fun observePendingSyncCategories(): Flow<List<CategoryEntity>> {
    val _sql: String = "SELECT * FROM categories WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = CategoryEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list because the converter is created inside the class rather than supplied
   * by the database.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
