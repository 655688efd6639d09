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

/**
 * Room DAO implementation. The helpers here run party queries on a prepared
 * statement and map each returned row into a PartyEntity list.
 */
public class MasterDataDao_Impl : MasterDataDao() {
  /**
   * One converter instance per DAO, shared by both query helpers, for the enum columns stored as
   * text.
   */
  private val distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Runs the given party query with the party type as its only bound argument and maps every
   * returned row, in the order the statement yields them, into a new list.
   */
  private fun getActivePartiesByTypeLambda(
    sql: String,
    dao: MasterDataDao_Impl,
    type: PartyType,
    connection: SQLiteConnection,
  ): List<PartyEntity> {
    // The statement is closed in the finally block below, so it is released even when a column
    // lookup or a converter throws partway through.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // SQLite bind positions start at 1, not 0.
      var _argIndex: Int = 1
      // The type is bound in its converted text form, so the query matches only rows whose stored
      // type text equals what this converter produces.
      val _tmp: String = dao.distroStatusConverters.fromPartyType(type)
      _stmt.bindText(_argIndex, _tmp)
      // Every column index is resolved by name once, before the first row is read. The statement
      // must return all of these columns, in any order; a missing one throws here and no rows are
      // read.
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
      // When the query matches nothing, an empty list is returned, never null.
      val _result: MutableList<PartyEntity> = mutableListOf()
      // step() returns false once there are no more rows, which ends the loop.
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.distroStatusConverters.toPartyType(_tmp_1)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPhone: String
        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
        // Nullable columns are tested with isNull before reading, so a stored NULL stays null
        // instead of being read as a value.
        val _tmpRouteId: String?
        if (_stmt.isNull(_columnIndexOfRouteId)) {
          _tmpRouteId = null
        } else {
          _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
        }
        val _tmpAddress: String
        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
        val _tmpState: IndianState?
        val _tmp_2: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getText(_columnIndexOfState)
        }
        // toIndianState also receives null when the column is NULL, and that converter decides
        // what null maps to.
        _tmpState = dao.distroTypeConverters.toIndianState(_tmp_2)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_3: String
        _tmp_3 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.distroStatusConverters.toGstRegistrationType(_tmp_3)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
        // Money columns are read as Double, so stored values carry floating-point precision, not
        // exact decimals.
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
        val _tmp_4: Int
        // isActive is stored as an integer, and any non-zero value counts as true: 0 gives false,
        // while both 1 and 2 give true.
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.distroStatusConverters.toSyncStatus(_tmp_5)
        val _tmpChannel: CustomerChannel
        val _tmp_6: String
        _tmp_6 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.distroStatusConverters.toCustomerChannel(_tmp_6)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // The column is read as a 64-bit Long and narrowed to Int, which keeps only the low 32
        // bits. For example, 4294967297 becomes 1.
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
          // createdAtMillis stays a Long, so it is never narrowed.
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
        // The arguments are positional, so their order must match the parameter order of the
        // PartyEntity constructor exactly. Reordering either side silently swaps fields of the
        // same type.
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs a query that binds no arguments, so any filter must be written into sql itself. It maps
   * rows the same way as getActivePartiesByTypeLambda.
   */
  private fun getPartiesMissingStateLambda(sql: String, dao: MasterDataDao_Impl,
      connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // Indexes are looked up by name, so the SELECT column order does not matter, but each named
      // column must be present or this throws.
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
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.distroStatusConverters.toPartyType(_tmp)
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
        // A NULL state column reaches the converter as null, and the result is stored as the
        // entity's nullable state.
        _tmpState = dao.distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.distroStatusConverters.toGstRegistrationType(_tmp_2)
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
        // Any non-zero integer maps to true here as well.
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // Values outside the Int range keep only their low 32 bits after toInt().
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
        // The positional argument order must stay in step with PartyEntity's constructor, the same
        // as in the other helper.
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      // The statement is closed on every exit path, including exceptions thrown while a row is
      // being mapped.
      _stmt.close()
    }
  }
}
