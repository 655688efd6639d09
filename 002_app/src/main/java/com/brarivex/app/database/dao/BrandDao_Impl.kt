/*
 * Runs BrandDao's queries against the brands table with prepared SQLite statements. It converts
 * the TEXT syncStatus column through DistroStatusConverters and the isActive flag to and from 1
 * and 0. Writes run through performSuspending inside a transaction, single reads run read-only
 * without one, and Flow methods re-run their query whenever Room sees the brands table change.
 * Edits and deactivation set syncStatus to PENDING. getPendingSyncBrands reads those rows,
 * markBrandSyncStatus sets any status on a batch of ids, resetInProgressBrands returns IN_PROGRESS
 * rows to PENDING, and the observe methods count or list rows that are still PENDING or FAILED.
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
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.repository.MutationResult
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of BrandDao over the brands table.
 */
public class BrandDao_Impl(
  __db: RoomDatabase,
) : BrandDao() {
  /**
   * Every method borrows its connection from this database. It is assigned once, in init.
   */
  private val __db: RoomDatabase

  /**
   * Holds no state, so one instance is shared by every bind and read of syncStatus in this class.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * The upsert adapter tries the INSERT first. If the insert hits a primary-key or unique
   * conflict, Room runs the UPDATE instead, so saving an existing id overwrites that row rather
   * than failing.
   */
  private val __upsertAdapterOfBrandEntity: EntityUpsertAdapter<BrandEntity>

  init {
    this.__db = __db
    this.__upsertAdapterOfBrandEntity = EntityUpsertAdapter<BrandEntity>(object : EntityInsertAdapter<BrandEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `brands` (`id`,`name`,`isActive`,`syncStatus`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BrandEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // Booleans are stored as INTEGER: true is bound as 1 and false as 0. The readers below
        // treat any nonzero value as true.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<BrandEntity>() {
      // Five parameters: id is bound once as the SET value and once in WHERE. Both come from the
      // same entity, so the key column is rewritten with its own value and never moves.
      protected override fun createQuery(): String = "UPDATE `brands` SET `id` = ?,`name` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BrandEntity) {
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
   * The flags mean a write that is not read-only and runs in a transaction, so a failed upsert
   * leaves the table untouched.
   */
  public override suspend fun insertBrand(brand: BrandEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBrandEntity.upsert(_connection, brand)
  }

  /**
   * The whole list shares one transaction, so a failure on the third element also rolls back the
   * first two.
   */
  public override suspend fun insertBrands(brands: List<BrandEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBrandEntity.upsert(_connection, brands)
  }

  /**
   * Runs read-only and outside a transaction, because it issues a single SELECT.
   */
  public override suspend fun getBrandById(brandId: String): BrandEntity? {
    val _sql: String = "SELECT * FROM brands WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, brandId)
        // Columns from SELECT * are found by name, so their order in the table does not matter. A
        // column missing from the table throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: BrandEntity?
        if (_stmt.step()) {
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
          _result = BrandEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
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
   * Reads the single selected column by position 0. It returns null both when the id is absent and
   * when the column is NULL, so a caller cannot tell those cases apart.
   */
  protected override suspend fun getBrandSyncStatus(brandId: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM brands WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, brandId)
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
   * The flag false means no transaction. The flow watches the brands table and emits a complete
   * new list after each change to it, even a change to an inactive row that leaves the result the
   * same.
   */
  public override fun getAllActiveBrands(): Flow<List<BrandEntity>> {
    val _sql: String = "SELECT * FROM brands WHERE isActive = 1"
    return createFlow(__db, false, arrayOf("brands")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BrandEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BrandEntity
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
          _item = BrandEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks the row PENDING together with the rename, so the next sync pass picks it up. Nothing
   * reports how many rows changed, so an unknown id is a silent no-op.
   */
  protected override suspend fun updateBrandName(brandId: String, newName: String) {
    val _sql: String = "UPDATE brands SET name = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newName)
        _argIndex = 2
        _stmt.bindText(_argIndex, brandId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs BrandDao's own body inside one transaction, so every read and write it makes through this
   * DAO commits or rolls back together.
   */
  public override suspend fun updateBrandNameIfEditable(brandId: String, newName: String): MutationResult = performInTransactionSuspending(__db) {
    super@BrandDao_Impl.updateBrandNameIfEditable(brandId, newName)
  }

  /**
   * This is a soft delete: the row drops out of getAllActiveBrands, but it stays readable by id
   * and is queued as PENDING so the deactivation also syncs.
   */
  public override suspend fun deactivateBrand(brandId: String) {
    val _sql: String = "UPDATE brands SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, brandId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects PENDING rows only, unlike the observe methods, which also include FAILED. There is no
   * ORDER BY, so row order is whatever SQLite returns.
   */
  public override suspend fun getPendingSyncBrands(): List<BrandEntity> {
    val _sql: String = "SELECT * FROM brands WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BrandEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BrandEntity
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
          _item = BrandEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built per call, because the IN list needs one placeholder per id.
   */
  public override suspend fun markBrandSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE brands SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // Writes ids.size comma-separated question marks. For ids ["b1","b2"] the SQL becomes UPDATE
    // brands SET syncStatus = ? WHERE id IN (?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        // The status takes parameter 1 and the ids follow from 2. In the example above, b1 binds
        // to 2 and b2 to 3. An empty list yields IN (), which SQLite accepts and which matches no
        // row.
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
   * Moves rows stuck IN_PROGRESS back to PENDING, so getPendingSyncBrands returns them again.
   */
  public override suspend fun resetInProgressBrands() {
    val _sql: String = "UPDATE brands SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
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
   * Counts both PENDING and FAILED rows and emits again whenever brands changes.
   */
  public override fun observePendingSyncBrandCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM brands WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("brands")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns one row, so the 0 branch is only a fallback. The 64-bit count is
        // narrowed to Int.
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
   * Lists the same PENDING and FAILED rows that the count covers, sorted by name ascending.
   */
  public override fun observePendingSyncBrands(): Flow<List<BrandEntity>> {
    val _sql: String = "SELECT * FROM brands WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("brands")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BrandEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BrandEntity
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
          _item = BrandEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns no classes, because this DAO builds its DistroStatusConverters instance itself instead
   * of taking one from the database.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
