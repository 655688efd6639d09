package com.brarivex.app.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.PartyEntity
import kotlin.reflect.KClass

// Private helpers that each run one prepared statement on a connection for the party,
// company and employee writes and reads, plus the companion object that lists the
// required converters.
class MasterDataDao_Impl : MasterDataDao() {
  /**
   * One converter instance of each kind is reused for every row and every bind in this class.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private fun observePendingSyncAllPartiesBlock(_sql: String, _connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Each column index is resolved by name once, before the row loop. If a column is absent
      // from the result, this throws before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
      val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
      val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt, "gstRegistrationType")
      val _columnIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
      val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
      val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "openingBalance")
      val _columnIndexOfPendingBalance: Int = getColumnIndexOrThrow(_stmt, "pendingBalance")
      val _columnIndexOfPanNumber: Int = getColumnIndexOrThrow(_stmt, "panNumber")
      val _columnIndexOfDlNumber: Int = getColumnIndexOrThrow(_stmt, "dlNumber")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
      val _columnIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
      val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
      val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
      val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt, "createdByEmployeeId")
      val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
      val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
      val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
      val _result: MutableList<PartyEntity> = mutableListOf()
      // Each step() moves to the next row. When there are no rows, the result is an empty list.
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        // Non-null columns are read without an isNull check. A NULL in one of them would not fit
        // the non-nullable entity field.
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroStatusConverters.toPartyType(_tmp)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPhone: String
        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
        val _tmpRouteId: String?
        if (_stmt.isNull(_columnIndexOfRouteId)) {
          _tmpRouteId = null
        } else {
          _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
        }
        val _tmpAddress: String
        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
        val _tmpState: IndianState
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        // The state column may be NULL, and the null is passed straight to toIndianState. That
        // converter must map null to a non-null IndianState, because the entity field is not
        // nullable.
        _tmpState = __distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
        _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
        val _tmpOpeningBalance: Double
        _tmpOpeningBalance = _stmt.getDouble(_columnIndexOfOpeningBalance)
        val _tmpPendingBalance: Double
        _tmpPendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance)
        val _tmpPanNumber: String
        _tmpPanNumber = _stmt.getText(_columnIndexOfPanNumber)
        val _tmpDlNumber: String
        _tmpDlNumber = _stmt.getText(_columnIndexOfDlNumber)
        val _tmpIsActive: Boolean
        val _tmp_3: Int
        // isActive is stored as an integer, and any non-zero value reads as true.
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // The column is read as a Long and narrowed to Int. A stored value outside the Int range
        // wraps instead of failing.
        _tmpBeatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
        val _tmpCreatedByEmployeeId: String?
        if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) {
          _tmpCreatedByEmployeeId = null
        } else {
          _tmpCreatedByEmployeeId = _stmt.getText(_columnIndexOfCreatedByEmployeeId)
        }
        val _tmpCreatedAtMillis: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
          _tmpCreatedAtMillis = null
        } else {
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
        }
        val _tmpPartyCode: String?
        if (_stmt.isNull(_columnIndexOfPartyCode)) {
          _tmpPartyCode = null
        } else {
          _tmpPartyCode = _stmt.getText(_columnIndexOfPartyCode)
        }
        val _tmpQuietAfterDays: Int?
        if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
          _tmpQuietAfterDays = null
        } else {
          // This value is narrowed to Int the same way, so a stored value outside the Int range
          // wraps instead of failing.
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _item =
            PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed even if a row conversion throws. A partial list is never returned.
      _stmt.close()
    }
  }

  private fun deactivatePartyBlock(
    _sql: String,
    partyId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      // A single step() runs the write. Its result is not checked, so no row needs to match.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun deactivateEmployeeBlock(
    _sql: String,
    id: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun updateMobileAccessBlock(
    _sql: String,
    enabled: Boolean,
    id: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The flag is stored as 1 or 0, the same form that isActive uses on read.
      val _tmp: Int = if (enabled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun setBeatSequenceBlock(
    _sql: String,
    sequence: Int,
    partyId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Binding order is sequence at index 1, then the party id at index 2. The SQL placeholders
      // must follow that order.
      _stmt.bindLong(_argIndex, sequence.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun setBeatSequenceOnlyBlock(
    _sql: String,
    sequence: Int,
    partyId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // This has the same binding order as setBeatSequenceBlock: sequence first, then the party
      // id.
      _stmt.bindLong(_argIndex, sequence.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun clearPendingBeatSequencesBlock(
    _sql: String,
    partyIds: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Binds one id per placeholder, starting at index 1. The SQL must hold exactly as many
      // placeholders as partyIds has items. An empty list binds nothing.
      for (_item: String in partyIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun assignPartiesToRouteBlock(
    _sql: String,
    routeId: String,
    partyIds: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, routeId)
      _argIndex = 2
      // Ids start at index 2 because index 1 holds routeId. For example, with three parties the
      // indices are 1 for the route and 2 to 4 for the ids.
      for (_item: String in partyIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun deleteCompaniesExceptBlock(
    _sql: String,
    keepIds: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Each kept id is bound in list order from index 1. If keepIds is empty, nothing is bound.
      for (_item: String in keepIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun markPartySyncStatusBlock(
    _sql: String,
    status: SyncStatus,
    ids: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The status is written in the converter's string form, the same form toSyncStatus reads
      // back.
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      // The status takes index 1 and the ids follow from 2. For example, one status and three ids
      // fill indices 1 to 4, so the SQL needs one more placeholder than ids has items.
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

  private fun resetInProgressPartiesBlock(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // This statement takes no arguments, so one step() runs it as written.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun markCompanySyncStatusBlock(
    _sql: String,
    status: SyncStatus,
    ids: List<String>,
    _connection: SQLiteConnection,
  ) {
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

  private fun resetInProgressCompaniesBlock(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun markEmployeeSyncStatusBlock(
    _sql: String,
    status: SyncStatus,
    ids: List<String>,
    _connection: SQLiteConnection,
  ) {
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

  private fun resetInProgressEmployeesBlock(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The converters are created inside this class, so the list of required converters is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
