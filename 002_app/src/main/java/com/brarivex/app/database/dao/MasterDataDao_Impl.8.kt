package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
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

// Private helpers that run party lookups on a raw connection and map result
// rows into PartyEntity objects.
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  private val __db: RoomDatabase

  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  init {
    this.__db = __db
  }

  /**
   * Maps every row the given query returns into a PartyEntity. No argument is bound here, so any
   * row filtering has to be written into query itself. An empty result gives an empty list, never
   * null.
   */
  private fun getDeactivatedParties(query: String, dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      // Each column index is looked up by name once, before the row loop. The query may select
      // columns in any order, but it must include every column read below, or
      // getColumnIndexOrThrow fails before any row is read.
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
      val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
          "createdByEmployeeId")
      val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
      val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
      val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        // Non-nullable fields such as id, name, phone and gstin are read without an isNull check,
        // so this relies on those columns never holding NULL.
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        // A NULL state is passed on as null, so toIndianState must accept null.
        _tmpState = dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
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
        // isActive is stored as an integer, and any nonzero value counts as true. For example, 1
        // or 2 gives true and only 0 gives false.
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // Long.toInt keeps only the low 32 bits, so a stored beatSequence outside Int range wraps.
        // For example, 4294967297 becomes 1.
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
          // quietAfterDays stays null when the column is NULL rather than becoming 0, so callers
          // can tell "not set" from zero.
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        // Arguments are passed by position, so their order must match the PartyEntity
        // constructor's parameter order exactly. A swap between two fields of the same type would
        // still compile.
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed on every path, including when a column lookup or a converter
      // throws partway through the rows.
      _stmt.close()
    }
  }

  /**
   * Looks up one party. The query must have exactly one placeholder, which is bound to id. Only
   * the first matching row is mapped, and further rows are ignored. No match gives null.
   */
  private fun getPartyById(
    query: String,
    id: String,
    dao: MasterDataDao_Impl,
    _connection: SQLiteConnection
  ): PartyEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      var _argIndex: Int = 1
      // SQLite placeholders are numbered from 1, not 0.
      _stmt.bindText(_argIndex, id)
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
      val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
          "createdByEmployeeId")
      val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
      val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
      val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
      // Unlike the list variant, this steps at most once and does not loop.
      val _result: PartyEntity?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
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
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _result = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the text of the first selected column for the first matching row. partyId is bound to
   * the single placeholder.
   */
  private fun getPartyNameById(query: String, partyId: String, _connection: SQLiteConnection): String? {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        // No matching row and a NULL name both give null, so a caller cannot tell the two cases
        // apart.
        _result = null
      }
      return _result
    } finally {
      // The statement is closed even if binding or stepping throws.
      _stmt.close()
    }
  }
}
