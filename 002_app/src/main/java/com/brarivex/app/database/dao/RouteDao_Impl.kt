/*
 * Concrete RouteDao over the routes table. Each query prepares a SQLiteStatement on a connection
 * provided by performSuspending or createFlow. It binds arguments at 1-based indexes, steps, maps
 * columns by name into RouteEntity, and closes the statement in a finally block. Boolean isActive
 * is stored as 1 or 0. syncStatus and beatDays are stored as text through a DistroStatusConverters
 * instance that this class creates itself. Reads run read-only without a transaction, and writes
 * run in a transaction. The three IfEditable methods wrap the RouteDao logic in
 * performInTransactionSuspending, so the status check and the protected update share one
 * transaction.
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
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.MutationResult
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of RouteDao over the routes table.
 */
public class RouteDao_Impl(
  __db: RoomDatabase,
) : RouteDao() {
  /**
   * The database handle that every query uses to obtain a connection.
   */
  private val __db: RoomDatabase

  /**
   * Created here rather than supplied by the database, which is why getRequiredConverters returns
   * an empty list.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Shared by insertRoute and insertRoutes; it holds the insert and update statements used for
   * upserts.
   */
  private val __upsertAdapterOfRouteEntity: EntityUpsertAdapter<RouteEntity>

  /**
   * Assigns the fields from the constructor argument of the same name and builds the upsert
   * adapter.
   */
  init {
    this.__db = __db
    // The adapter tries the insert first and, if it hits a uniqueness conflict, runs the update
    // below for the same entity.
    this.__upsertAdapterOfRouteEntity = EntityUpsertAdapter<RouteEntity>(object : EntityInsertAdapter<RouteEntity>() {
      // The column order here fixes the bind indexes 1 to 7 used in bind.
      protected override fun createQuery(): String = "INSERT INTO `routes` (`id`,`name`,`isActive`,`syncStatus`,`assignedEmployeeId`,`beatDays`,`description`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RouteEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        // syncStatus is stored as its converted text, which is the form the status-based queries
        // compare against.
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp_1)
        val _tmpAssignedEmployeeId: String? = entity.assignedEmployeeId
        // A null employee is bound as SQL NULL, which leaves the route unassigned.
        if (_tmpAssignedEmployeeId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAssignedEmployeeId)
        }
        // The whole beatDays set is stored as a single text value.
        val _tmp_2: String = __distroStatusConverters.fromBeatDays(entity.beatDays)
        statement.bindText(6, _tmp_2)
        statement.bindText(7, entity.description)
      }
    }, object : EntityDeleteOrUpdateAdapter<RouteEntity>() {
      // Also rewrites id with the same value; the eighth placeholder is the key in the WHERE
      // clause.
      protected override fun createQuery(): String = "UPDATE `routes` SET `id` = ?,`name` = ?,`isActive` = ?,`syncStatus` = ?,`assignedEmployeeId` = ?,`beatDays` = ?,`description` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RouteEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(4, _tmp_1)
        val _tmpAssignedEmployeeId: String? = entity.assignedEmployeeId
        if (_tmpAssignedEmployeeId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAssignedEmployeeId)
        }
        val _tmp_2: String = __distroStatusConverters.fromBeatDays(entity.beatDays)
        statement.bindText(6, _tmp_2)
        statement.bindText(7, entity.description)
        // Index 8 matches the WHERE id placeholder, so the row whose key equals entity.id is
        // updated.
        statement.bindText(8, entity.id)
      }
    })
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true); upsert chooses between insert
   * and update.
   */
  public override suspend fun insertRoute(route: RouteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRouteEntity.upsert(_connection, route)
  }

  /**
   * The whole list is upserted inside one transaction, one row at a time.
   */
  public override suspend fun insertRoutes(routes: List<RouteEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRouteEntity.upsert(_connection, routes)
  }

  /**
   * Read-only and outside a transaction; the id is bound at index 1.
   */
  public override suspend fun getRouteById(routeId: String): RouteEntity? {
    val _sql: String = "SELECT * FROM routes WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, routeId)
        // Indexes are resolved by column name, so the column order of SELECT * does not matter; a
        // missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAssignedEmployeeId: Int = getColumnIndexOrThrow(_stmt, "assignedEmployeeId")
        val _columnIndexOfBeatDays: Int = getColumnIndexOrThrow(_stmt, "beatDays")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: RouteEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpAssignedEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfAssignedEmployeeId)) {
            _tmpAssignedEmployeeId = null
          } else {
            _tmpAssignedEmployeeId = _stmt.getText(_columnIndexOfAssignedEmployeeId)
          }
          val _tmpBeatDays: Set<BeatDay>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBeatDays)
          // Decoded by the same converter that wrote it in the upsert adapter.
          _tmpBeatDays = __distroStatusConverters.toBeatDays(_tmp_2)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          // Positional arguments, so their order must match the RouteEntity constructor.
          _result = RouteEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus,_tmpAssignedEmployeeId,_tmpBeatDays,_tmpDescription)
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
   * The flow watches the routes table and reruns the query whenever that table is written,
   * emitting a fresh list each time.
   */
  public override fun getActiveRoutes(): Flow<List<RouteEntity>> {
    val _sql: String = "SELECT * FROM routes WHERE isActive = 1 ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("routes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAssignedEmployeeId: Int = getColumnIndexOrThrow(_stmt, "assignedEmployeeId")
        val _columnIndexOfBeatDays: Int = getColumnIndexOrThrow(_stmt, "beatDays")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RouteEntity> = mutableListOf()
        // Collects every matching row; with no rows the flow emits an empty list.
        while (_stmt.step()) {
          val _item: RouteEntity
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
          val _tmpAssignedEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfAssignedEmployeeId)) {
            _tmpAssignedEmployeeId = null
          } else {
            _tmpAssignedEmployeeId = _stmt.getText(_columnIndexOfAssignedEmployeeId)
          }
          val _tmpBeatDays: Set<BeatDay>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBeatDays)
          _tmpBeatDays = __distroStatusConverters.toBeatDays(_tmp_2)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = RouteEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus,_tmpAssignedEmployeeId,_tmpBeatDays,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same mapping as getActiveRoutes without the isActive filter, so inactive routes are
   * included.
   */
  public override fun getAllRoutes(): Flow<List<RouteEntity>> {
    val _sql: String = "SELECT * FROM routes ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("routes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAssignedEmployeeId: Int = getColumnIndexOrThrow(_stmt, "assignedEmployeeId")
        val _columnIndexOfBeatDays: Int = getColumnIndexOrThrow(_stmt, "beatDays")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RouteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RouteEntity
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
          val _tmpAssignedEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfAssignedEmployeeId)) {
            _tmpAssignedEmployeeId = null
          } else {
            _tmpAssignedEmployeeId = _stmt.getText(_columnIndexOfAssignedEmployeeId)
          }
          val _tmpBeatDays: Set<BeatDay>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBeatDays)
          _tmpBeatDays = __distroStatusConverters.toBeatDays(_tmp_2)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = RouteEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus,_tmpAssignedEmployeeId,_tmpBeatDays,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The single selected column is read at index 0 instead of by name.
   */
  protected override suspend fun getRouteSyncStatus(routeId: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM routes WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, routeId)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          // RouteDao.ifEditable treats both a missing row and a NULL status as not found and
          // throws.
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
   * Runs as its own write here; when called from updateRouteNameIfEditable it runs inside that
   * method's transaction.
   */
  protected override suspend fun updateRouteName(routeId: String, newName: String) {
    val _sql: String = "UPDATE routes SET name = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name binds to index 1 and the id to index 2, matching the placeholder order in the
        // SQL.
        _stmt.bindText(_argIndex, newName)
        _argIndex = 2
        _stmt.bindText(_argIndex, routeId)
        // An UPDATE that matches no row changes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Bound the same way as updateRouteName: description at index 1 and the id at index 2.
   */
  protected override suspend fun updateRouteDescription(routeId: String, description: String) {
    val _sql: String = "UPDATE routes SET description = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, description)
        _argIndex = 2
        _stmt.bindText(_argIndex, routeId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The employee can be null and is bound at index 1, then beatDays at index 2 and the id at index
   * 3.
   */
  protected override suspend fun updateRouteBeat(routeId: String, employeeId: String?, beatDays: Set<BeatDay>) {
    val _sql: String = "UPDATE routes SET assignedEmployeeId = ?, beatDays = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpEmployeeId: String? = employeeId
        if (_tmpEmployeeId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpEmployeeId)
        }
        _argIndex = 2
        // The set is encoded with the same converter as the upsert adapter, so later reads decode
        // it the same way.
        val _tmp: String = __distroStatusConverters.fromBeatDays(beatDays)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 3
        _stmt.bindText(_argIndex, routeId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Wraps RouteDao's logic in one transaction, so the status read in ifEditable and the protected
   * update commit or roll back together.
   */
  public override suspend fun updateRouteNameIfEditable(routeId: String, newName: String): MutationResult = performInTransactionSuspending(__db) {
    super@RouteDao_Impl.updateRouteNameIfEditable(routeId, newName)
  }

  /**
   * The same transactional wrapper as updateRouteNameIfEditable, around the description update.
   */
  public override suspend fun setRouteDescriptionIfEditable(routeId: String, description: String): MutationResult = performInTransactionSuspending(__db) {
    super@RouteDao_Impl.setRouteDescriptionIfEditable(routeId, description)
  }

  /**
   * The same wrapper around the beat update; a null employeeId passes through to updateRouteBeat
   * unchanged.
   */
  public override suspend fun assignBeatIfEditable(routeId: String, employeeId: String?, beatDays: Set<BeatDay>): MutationResult = performInTransactionSuspending(__db) {
    super@RouteDao_Impl.assignBeatIfEditable(routeId, employeeId, beatDays)
  }

  /**
   * Clears isActive and sets PENDING in one statement, with no IN_PROGRESS check.
   */
  public override suspend fun deactivateRoute(routeId: String) {
    val _sql: String = "UPDATE routes SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, routeId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets isActive and PENDING in one statement, with no IN_PROGRESS check, like deactivateRoute.
   */
  public override suspend fun reactivateRoute(routeId: String) {
    val _sql: String = "UPDATE routes SET isActive = 1, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, routeId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Read-only and returns a plain list rather than a flow; FAILED rows are not included.
   */
  public override suspend fun getPendingSyncRoutes(): List<RouteEntity> {
    val _sql: String = "SELECT * FROM routes WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAssignedEmployeeId: Int = getColumnIndexOrThrow(_stmt, "assignedEmployeeId")
        val _columnIndexOfBeatDays: Int = getColumnIndexOrThrow(_stmt, "beatDays")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RouteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RouteEntity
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
          val _tmpAssignedEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfAssignedEmployeeId)) {
            _tmpAssignedEmployeeId = null
          } else {
            _tmpAssignedEmployeeId = _stmt.getText(_columnIndexOfAssignedEmployeeId)
          }
          val _tmpBeatDays: Set<BeatDay>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBeatDays)
          _tmpBeatDays = __distroStatusConverters.toBeatDays(_tmp_2)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = RouteEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus,_tmpAssignedEmployeeId,_tmpBeatDays,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built on each call because the number of placeholders depends on ids.size.
   */
  public override suspend fun markRouteSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE routes SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // For example, 3 ids produce "UPDATE routes SET syncStatus = ? WHERE id IN (?,?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status takes index 1, so the ids start at index 2.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        // With 3 ids, they bind to indexes 2, 3 and 4, one for each placeholder added by
        // appendPlaceholders.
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
   * Takes no arguments and rewrites every IN_PROGRESS row in one statement.
   */
  public override suspend fun resetInProgressRoutes() {
    val _sql: String = "UPDATE routes SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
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
   * Watches the routes table like the other flows and emits the rows whose status is PENDING or
   * FAILED, sorted by name.
   */
  public override fun observePendingSyncRoutes(): Flow<List<RouteEntity>> {
    val _sql: String = "SELECT * FROM routes WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("routes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAssignedEmployeeId: Int = getColumnIndexOrThrow(_stmt, "assignedEmployeeId")
        val _columnIndexOfBeatDays: Int = getColumnIndexOrThrow(_stmt, "beatDays")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RouteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RouteEntity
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
          val _tmpAssignedEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfAssignedEmployeeId)) {
            _tmpAssignedEmployeeId = null
          } else {
            _tmpAssignedEmployeeId = _stmt.getText(_columnIndexOfAssignedEmployeeId)
          }
          val _tmpBeatDays: Set<BeatDay>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBeatDays)
          _tmpBeatDays = __distroStatusConverters.toBeatDays(_tmp_2)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = RouteEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus,_tmpAssignedEmployeeId,_tmpBeatDays,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list because this class creates its own DistroStatusConverters instead of
   * getting one from the database.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
