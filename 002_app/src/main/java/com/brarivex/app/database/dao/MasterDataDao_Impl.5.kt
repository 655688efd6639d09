package com.brarivex.app.database.dao

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity

@Suppress(
  "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName",
  "REDUNDANT_PROJECTION", "CAST_NEVER_SUCCEEDS", "FunctionName"
)
/**
 * Room DAO implementation. Every write runs in a transaction, and every read is read-only with no
 * transaction. Each statement is closed in a finally block, so it is released even when binding, a
 * column lookup or a converter throws.
 */
public class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private val __upsertAdapterOfPartyEntity: EntityUpsertAdapter<PartyEntity>

  private val __upsertAdapterOfEmployeeEntity: EntityUpsertAdapter<EmployeeEntity>

  private val __upsertAdapterOfPendingBeatSequenceEntity:
      EntityUpsertAdapter<PendingBeatSequenceEntity>

  private val __upsertAdapterOfCompanyEntity: EntityUpsertAdapter<CompanyEntity>

  override suspend fun insertParty(party: PartyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPartyEntity.upsert(_connection, party)
  }

  /**
   * The flags mean not read-only and in a transaction. The whole list is upserted on one
   * connection, so if any row fails, none of the batch is kept.
   */
  override suspend fun insertParties(parties: List<PartyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPartyEntity.upsert(_connection, parties)
  }

  override suspend fun insertEmployee(employee: EmployeeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfEmployeeEntity.upsert(_connection, employee)
  }

  override suspend fun insertEmployees(employees: List<EmployeeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfEmployeeEntity.upsert(_connection, employees)
  }

  /**
   * Runs through the same transactional upsert as the other batch writes, so a partial list is
   * never left marked pending.
   */
  override suspend fun markBeatSequencesPending(rows: List<PendingBeatSequenceEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPendingBeatSequenceEntity.upsert(_connection, rows)
  }

  override suspend fun upsertCompany(company: CompanyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCompanyEntity.upsert(_connection, company)
  }

  override suspend fun upsertCompanies(companies: List<CompanyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCompanyEntity.upsert(_connection, companies)
  }

  override suspend fun getPartySyncStatus(id: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM party_ledger WHERE id = ?"
    // Read-only and outside a transaction. Each read sees one statement's snapshot, not a
    // consistent view across several calls.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          // A missing id and a stored NULL both return null, so callers cannot tell "no such
          // party" from "status not set".
          if (_tmp == null) {
            _result = null
          } else {
            _result = __distroStatusConverters.toSyncStatus(_tmp)
          }
        } else {
          // No matching row gives null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun countEmployees(): Int {
    val _sql: String = "SELECT COUNT(*) FROM employees"
    // COUNT(*) always returns exactly one row, so the else branch only guards an empty result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed to Int, which wraps past 2,147,483,647 rows.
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

  override suspend fun getAllEmployees(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are resolved by name once per query, so the column order from SELECT * does not
        // matter. A renamed or dropped column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfEmpCode: Int = getColumnIndexOrThrow(_stmt, "empCode")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfMobileAccess: Int = getColumnIndexOrThrow(_stmt, "mobileAccess")
        val _columnIndexOfLockedUntilMillis: Int = getColumnIndexOrThrow(_stmt, "lockedUntilMillis")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<EmployeeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmployeeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          val _tmpRole: EmployeeRole
          // Stored role text is mapped through the type converter. What happens to an unrecognised
          // value depends on that converter.
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Any nonzero value counts as true, so a stored 2 reads as active just like 1.
          _tmpIsActive = _tmp_1 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          _tmpMobileAccess = _tmp_2 != 0
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          // The arguments are positional, so their order must follow the EmployeeEntity
          // constructor, not the column order.
          _item =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same SQL and row mapping as getAllEmployees, so the two return identical lists for the same
   * table state.
   */
  override suspend fun getAllEmployeesOnce(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfEmpCode: Int = getColumnIndexOrThrow(_stmt, "empCode")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfMobileAccess: Int = getColumnIndexOrThrow(_stmt, "mobileAccess")
        val _columnIndexOfLockedUntilMillis: Int = getColumnIndexOrThrow(_stmt, "lockedUntilMillis")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<EmployeeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmployeeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          val _tmpRole: EmployeeRole
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          _tmpMobileAccess = _tmp_2 != 0
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _item =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getEmployeeById(id: String): EmployeeEntity? {
    // The id is bound at parameter 1 because SQLite parameters are 1-based.
    val _sql: String = "SELECT * FROM employees WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfEmpCode: Int = getColumnIndexOrThrow(_stmt, "empCode")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfMobileAccess: Int = getColumnIndexOrThrow(_stmt, "mobileAccess")
        val _columnIndexOfLockedUntilMillis: Int = getColumnIndexOrThrow(_stmt, "lockedUntilMillis")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: EmployeeEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          val _tmpRole: EmployeeRole
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          _tmpMobileAccess = _tmp_2 != 0
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _result =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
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
   * Same null handling as getPartySyncStatus: an unknown id and a NULL status both come back as
   * null.
   */
  override suspend fun getEmployeeSyncStatus(id: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM employees WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          if (_tmp == null) {
            _result = null
          } else {
            _result = __distroStatusConverters.toSyncStatus(_tmp)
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

  override suspend fun getAllActiveSalesmen(): List<EmployeeEntity> {
    // 'SALES_PERSON' is compared as raw text. It only matches if the converter stores that role
    // with exactly this spelling.
    val _sql: String = "SELECT * FROM employees WHERE role = 'SALES_PERSON' AND isActive = 1 ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfEmpCode: Int = getColumnIndexOrThrow(_stmt, "empCode")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfMobileAccess: Int = getColumnIndexOrThrow(_stmt, "mobileAccess")
        val _columnIndexOfLockedUntilMillis: Int = getColumnIndexOrThrow(_stmt, "lockedUntilMillis")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<EmployeeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmployeeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          val _tmpRole: EmployeeRole
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          _tmpMobileAccess = _tmp_2 != 0
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _item =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        // Rows come back sorted by name using SQLite's default BINARY collation. That ordering is
        // case-sensitive, so "Zed" sorts before "adam".
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
