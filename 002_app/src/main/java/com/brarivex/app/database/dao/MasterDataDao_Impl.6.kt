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
 * Generated DAO implementation. Holds the connection-level query helpers that
 * read party rows and route shop counts from a prepared statement.
 */
class MasterDataDao_Impl : MasterDataDao() {

  /**
   * Converter for the status-like enums used here: party type, GST registration type, sync status
   * and channel.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Converter used here only for the nullable state column.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Reads every row of the given query into PartyEntity objects. Returns an empty list when the
   * query yields no rows. The query must expose every column looked up below, or the lookup throws
   * before any row is read.
   */
  @Suppress("UNCHECKED_CAST")
  private fun getAllPartiesOnConnection(_sql: String,
    _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Column positions are resolved once, by name, before stepping, so the query may select
      // these columns in any order. A missing column fails here rather than partway through the
      // rows.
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
        // Enum columns are stored as text and mapped back through the converter instances held by
        // the dao passed in.
        _tmpType = _dao.__distroStatusConverters.toPartyType(_tmp)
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
        // State is the one converted column that may be null. The null is handed on to
        // toIndianState instead of being skipped, so that converter must accept it.
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = _dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = _dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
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
        // Booleans are stored as integers, and any non-zero value counts as true. For example, 0
        // gives false, while 1 or 2 give true.
        val _tmpIsActive: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = _dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // Long.toInt keeps only the low 32 bits, so an out-of-range value wraps instead of
        // failing. For example, 4294967297 becomes 1. The same applies to the shop count and
        // quietAfterDays.
        _tmpBeatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
        val _tmpCreatedByEmployeeId: String?
        if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) {
          _tmpCreatedByEmployeeId = null
        } else {
          _tmpCreatedByEmployeeId = _stmt.getText(_columnIndexOfCreatedByEmployeeId)
        }
        // The timestamp stays a Long, so no narrowing happens here.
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
        // Arguments are positional, so their order must match the PartyEntity constructor
        // parameter for parameter. Adjacent fields of the same type, such as the three Double
        // balances, would compile if swapped but land in the wrong fields.
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each row to a route id and its shop count. Unlike the party queries, columns are read by
   * position rather than by name.
   */
  @Suppress("UNCHECKED_CAST")
  private fun observeShopCountByRouteOnConnection(_sql: String, _connection: SQLiteConnection):
      List<RouteShopCount> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Fixed positions mean the query must select the route id first and the count second.
      // Reordering the select list would read the wrong columns without any error.
      val _columnIndexOfRouteId: Int = 0
      val _columnIndexOfShopCount: Int = 1
      val _result: MutableList<RouteShopCount> = mutableListOf()
      while (_stmt.step()) {
        val _item: RouteShopCount
        val _tmpRouteId: String
        _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
        val _tmpShopCount: Int
        // The count comes back as a Long and is narrowed to Int. It wraps only above
        // Int.MAX_VALUE.
        _tmpShopCount = _stmt.getLong(_columnIndexOfShopCount).toInt()
        _item = RouteShopCount(_tmpRouteId,_tmpShopCount)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same row mapping as getAllPartiesOnConnection, but filtered by one bound route id. Any change
   * to the mapping there must be repeated here so both lists build identical entities.
   */
  @Suppress("UNCHECKED_CAST")
  private fun observeCustomersOnRouteOnConnection(_sql: String, routeId: String,
    _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite parameter indexes start at 1, not 0. The route id fills the query's only
      // placeholder.
      var _argIndex: Int = 1
      // Binding happens before stepping, because values bound after the first step do not affect
      // rows already produced.
      _stmt.bindText(_argIndex, routeId)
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
      // Returns an empty list when no party matches the route id.
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = _dao.__distroStatusConverters.toPartyType(_tmp)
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
        _tmpState = _dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = _dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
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
        _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = _dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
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
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
