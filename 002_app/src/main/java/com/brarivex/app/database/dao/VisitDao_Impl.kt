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
import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.VisitEntity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class VisitDao_Impl(
  __db: RoomDatabase,
) : VisitDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfVisitEntity: EntityUpsertAdapter<VisitEntity>

  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  init {
    this.__db = __db
    this.__upsertAdapterOfVisitEntity = EntityUpsertAdapter<VisitEntity>(object : EntityInsertAdapter<VisitEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `visits` (`id`,`partyId`,`employeeId`,`timestamp`,`syncStatus`,`outcome`,`noOrderReason`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VisitEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.employeeId)
        statement.bindLong(4, entity.timestamp)
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(5, _tmp)
        val _tmpOutcome: VisitOutcome? = entity.outcome
        val _tmp_1: String? = __distroTypeConverters.fromVisitOutcome(_tmpOutcome)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        val _tmpNoOrderReason: NoOrderReason? = entity.noOrderReason
        val _tmp_2: String? = __distroTypeConverters.fromNoOrderReason(_tmpNoOrderReason)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<VisitEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `visits` SET `id` = ?,`partyId` = ?,`employeeId` = ?,`timestamp` = ?,`syncStatus` = ?,`outcome` = ?,`noOrderReason` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VisitEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.employeeId)
        statement.bindLong(4, entity.timestamp)
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(5, _tmp)
        val _tmpOutcome: VisitOutcome? = entity.outcome
        val _tmp_1: String? = __distroTypeConverters.fromVisitOutcome(_tmpOutcome)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        val _tmpNoOrderReason: NoOrderReason? = entity.noOrderReason
        val _tmp_2: String? = __distroTypeConverters.fromNoOrderReason(_tmpNoOrderReason)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        statement.bindText(8, entity.id)
      }
    })
  }

  public override suspend fun insertVisit(visit: VisitEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfVisitEntity.upsert(_connection, visit)
  }

  public override suspend fun insertVisits(visits: List<VisitEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfVisitEntity.upsert(_connection, visits)
  }

  public override fun getVisitsForDay(
    employeeId: String,
    startMs: Long,
    endMs: Long,
  ): Flow<List<VisitEntity>> {
    val _sql: String = "SELECT * FROM visits WHERE employeeId = ? AND timestamp >= ? AND timestamp < ?"
    return createFlow(__db, false, arrayOf("visits"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employeeId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfOutcome: Int = getColumnIndexOrThrow(_stmt, "outcome")
        val _columnIndexOfNoOrderReason: Int = getColumnIndexOrThrow(_stmt, "noOrderReason")
        val _result: MutableList<VisitEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VisitEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          val _tmpOutcome: VisitOutcome?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOutcome)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOutcome)
          }
          _tmpOutcome = __distroTypeConverters.toVisitOutcome(_tmp_1)
          val _tmpNoOrderReason: NoOrderReason?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfNoOrderReason)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfNoOrderReason)
          }
          _tmpNoOrderReason = __distroTypeConverters.toNoOrderReason(_tmp_2)
          _item =
              VisitEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus,_tmpOutcome,_tmpNoOrderReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun getTodayVisitForParty(
    employeeId: String,
    partyId: String,
    startMs: Long,
    endMs: Long,
  ): VisitEntity? {
    val _sql: String =
        "SELECT * FROM visits WHERE employeeId = ? AND partyId = ? AND timestamp >= ? AND timestamp < ? ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employeeId)
        _argIndex = 2
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfOutcome: Int = getColumnIndexOrThrow(_stmt, "outcome")
        val _columnIndexOfNoOrderReason: Int = getColumnIndexOrThrow(_stmt, "noOrderReason")
        val _result: VisitEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          val _tmpOutcome: VisitOutcome?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOutcome)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOutcome)
          }
          _tmpOutcome = __distroTypeConverters.toVisitOutcome(_tmp_1)
          val _tmpNoOrderReason: NoOrderReason?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfNoOrderReason)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfNoOrderReason)
          }
          _tmpNoOrderReason = __distroTypeConverters.toNoOrderReason(_tmp_2)
          _result =
              VisitEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus,_tmpOutcome,_tmpNoOrderReason)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getVisitsInRange(startMs: Long, endMs: Long): Flow<List<VisitActivityRow>> {
    val _sql: String =
        """
        |
        |        SELECT v.id AS id, v.employeeId AS employeeId, v.partyId AS partyId,
        |               COALESCE(p.name, 'Unknown') AS partyName, v.timestamp AS timestamp,
        |               v.outcome AS outcome
        |        FROM visits v
        |        LEFT JOIN parties p ON p.id = v.partyId
        |        WHERE v.timestamp BETWEEN ? AND ?
        |        ORDER BY v.timestamp ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("visits", "parties"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endMs)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfEmployeeId: Int = 1
        val _columnIndexOfPartyId: Int = 2
        val _columnIndexOfPartyName: Int = 3
        val _columnIndexOfTimestamp: Int = 4
        val _columnIndexOfOutcome: Int = 5
        val _result: MutableList<VisitActivityRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: VisitActivityRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpOutcome: VisitOutcome?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOutcome)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOutcome)
          }
          _tmpOutcome = __distroTypeConverters.toVisitOutcome(_tmp)
          _item =
              VisitActivityRow(_tmpId,_tmpEmployeeId,_tmpPartyId,_tmpPartyName,_tmpTimestamp,_tmpOutcome)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override fun observePendingVisitCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM visits WHERE syncStatus = 'PENDING'"
    return createFlow(__db, false, arrayOf("visits"), { _connection ->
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
    })
  }

  public override fun observePendingVisits(): Flow<List<VisitWithPartyName>> {
    val _sql: String =
        """
        |
        |        SELECT v.id AS id, p.name AS partyName, v.timestamp AS timestamp
        |        FROM visits v
        |        JOIN parties p ON p.id = v.partyId
        |        WHERE v.syncStatus = 'PENDING'
        |        ORDER BY v.timestamp DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("visits", "parties"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyName: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _result: MutableList<VisitWithPartyName> = mutableListOf()
        while (_stmt.step()) {
          val _item: VisitWithPartyName
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = VisitWithPartyName(_tmpId,_tmpPartyName,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun getPendingSyncVisits(): List<VisitEntity> {
    val _sql: String = "SELECT * FROM visits WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfOutcome: Int = getColumnIndexOrThrow(_stmt, "outcome")
        val _columnIndexOfNoOrderReason: Int = getColumnIndexOrThrow(_stmt, "noOrderReason")
        val _result: MutableList<VisitEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VisitEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          val _tmpOutcome: VisitOutcome?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOutcome)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOutcome)
          }
          _tmpOutcome = __distroTypeConverters.toVisitOutcome(_tmp_1)
          val _tmpNoOrderReason: NoOrderReason?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfNoOrderReason)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfNoOrderReason)
          }
          _tmpNoOrderReason = __distroTypeConverters.toNoOrderReason(_tmp_2)
          _item =
              VisitEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus,_tmpOutcome,_tmpNoOrderReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setVisitOutcome(
    visitId: String,
    outcome: VisitOutcome,
    reason: NoOrderReason?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE visits SET outcome = ?, noOrderReason = ?, syncStatus = 'PENDING' WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __distroTypeConverters.fromVisitOutcome(outcome)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      val _tmp_1: String? = __distroTypeConverters.fromNoOrderReason(reason)
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp_1)
      }
      _argIndex = 3
      _stmt.bindText(_argIndex, visitId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearVisitOutcome(visitId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String =
        "UPDATE visits SET outcome = NULL, noOrderReason = NULL, syncStatus = 'PENDING' WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, visitId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markVisitSyncStatus(ids: List<String>, status: SyncStatus): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE visits SET syncStatus = ")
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

  public override suspend fun resetInProgressVisits(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE visits SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
