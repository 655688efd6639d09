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
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.repository.MutationResult
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class PriceTierDao_Impl(
  __db: RoomDatabase,
) : PriceTierDao() {
  private val __db: RoomDatabase

  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __upsertAdapterOfPriceTierEntity: EntityUpsertAdapter<PriceTierEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfPriceTierEntity = EntityUpsertAdapter<PriceTierEntity>(object :
        EntityInsertAdapter<PriceTierEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `price_tiers` (`id`,`name`,`marginValue`,`retailSchemeValue`,`wholesaleSchemeValue`,`isActive`,`syncStatus`,`retailSchemeMode`,`wholesaleSchemeMode`,`marginMode`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PriceTierEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindDouble(3, entity.marginValue)
        statement.bindDouble(4, entity.retailSchemeValue)
        statement.bindDouble(5, entity.wholesaleSchemeValue)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(7, _tmp_1)
        val _tmp_2: String? = __distroStatusConverters.fromRebateMode(entity.retailSchemeMode)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        val _tmp_3: String? = __distroStatusConverters.fromRebateMode(entity.wholesaleSchemeMode)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
        val _tmp_4: String? = __distroStatusConverters.fromRebateMode(entity.marginMode)
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_4)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<PriceTierEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `price_tiers` SET `id` = ?,`name` = ?,`marginValue` = ?,`retailSchemeValue` = ?,`wholesaleSchemeValue` = ?,`isActive` = ?,`syncStatus` = ?,`retailSchemeMode` = ?,`wholesaleSchemeMode` = ?,`marginMode` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PriceTierEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindDouble(3, entity.marginValue)
        statement.bindDouble(4, entity.retailSchemeValue)
        statement.bindDouble(5, entity.wholesaleSchemeValue)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(7, _tmp_1)
        val _tmp_2: String? = __distroStatusConverters.fromRebateMode(entity.retailSchemeMode)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        val _tmp_3: String? = __distroStatusConverters.fromRebateMode(entity.wholesaleSchemeMode)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
        val _tmp_4: String? = __distroStatusConverters.fromRebateMode(entity.marginMode)
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_4)
        }
        statement.bindText(11, entity.id)
      }
    })
  }

  // Runs the base implementation inside a single database transaction.
  public override suspend fun updatePriceTierIfEditable(
    priceTierId: String,
    newName: String,
    marginValue: Double,
    retailSchemeValue: Double,
    wholesaleSchemeValue: Double,
    retailSchemeMode: RebateMode,
    wholesaleSchemeMode: RebateMode,
    marginMode: RebateMode,
  ): MutationResult = performInTransactionSuspending(__db) {
    super@PriceTierDao_Impl.updatePriceTierIfEditable(priceTierId, newName, marginValue,
        retailSchemeValue, wholesaleSchemeValue, retailSchemeMode, wholesaleSchemeMode,
        marginMode)
  }

  public override suspend fun insertPriceTier(priceTier: PriceTierEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPriceTierEntity.upsert(_connection, priceTier)
  }

  public override suspend fun insertPriceTiers(priceTiers: List<PriceTierEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPriceTierEntity.upsert(_connection, priceTiers)
  }

  public override suspend fun getPriceTierById(priceTierId: String): PriceTierEntity? {
    val _sql: String = "SELECT * FROM price_tiers WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, priceTierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMarginValue: Int = getColumnIndexOrThrow(_stmt, "marginValue")
        val _columnIndexOfRetailSchemeValue: Int = getColumnIndexOrThrow(_stmt, "retailSchemeValue")
        val _columnIndexOfWholesaleSchemeValue: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeValue")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfRetailSchemeMode: Int = getColumnIndexOrThrow(_stmt, "retailSchemeMode")
        val _columnIndexOfWholesaleSchemeMode: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeMode")
        val _columnIndexOfMarginMode: Int = getColumnIndexOrThrow(_stmt, "marginMode")
        val _result: PriceTierEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMarginValue: Double
          _tmpMarginValue = _stmt.getDouble(_columnIndexOfMarginValue)
          val _tmpRetailSchemeValue: Double
          _tmpRetailSchemeValue = _stmt.getDouble(_columnIndexOfRetailSchemeValue)
          val _tmpWholesaleSchemeValue: Double
          _tmpWholesaleSchemeValue = _stmt.getDouble(_columnIndexOfWholesaleSchemeValue)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpRetailSchemeMode: RebateMode
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRetailSchemeMode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRetailSchemeMode)
          }
          val _tmp_3: RebateMode?
          _tmp_3 = __distroStatusConverters.toRebateMode(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpRetailSchemeMode = _tmp_3
          }
          val _tmpWholesaleSchemeMode: RebateMode
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfWholesaleSchemeMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfWholesaleSchemeMode)
          }
          val _tmp_5: RebateMode?
          _tmp_5 = __distroStatusConverters.toRebateMode(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpWholesaleSchemeMode = _tmp_5
          }
          val _tmpMarginMode: RebateMode
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfMarginMode)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfMarginMode)
          }
          val _tmp_7: RebateMode?
          _tmp_7 = __distroStatusConverters.toRebateMode(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpMarginMode = _tmp_7
          }
          _result = PriceTierEntity(_tmpId,_tmpName,_tmpMarginValue,_tmpRetailSchemeValue,_tmpWholesaleSchemeValue,_tmpIsActive,_tmpSyncStatus,_tmpRetailSchemeMode,_tmpWholesaleSchemeMode,_tmpMarginMode)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun getPriceTierSyncStatus(priceTierId: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM price_tiers WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, priceTierId)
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

  public override fun getAllActivePriceTiers(): Flow<List<PriceTierEntity>> {
    val _sql: String = "SELECT * FROM price_tiers WHERE isActive = 1"
    return createFlow(__db, false, arrayOf("price_tiers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMarginValue: Int = getColumnIndexOrThrow(_stmt, "marginValue")
        val _columnIndexOfRetailSchemeValue: Int = getColumnIndexOrThrow(_stmt, "retailSchemeValue")
        val _columnIndexOfWholesaleSchemeValue: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeValue")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfRetailSchemeMode: Int = getColumnIndexOrThrow(_stmt, "retailSchemeMode")
        val _columnIndexOfWholesaleSchemeMode: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeMode")
        val _columnIndexOfMarginMode: Int = getColumnIndexOrThrow(_stmt, "marginMode")
        val _result: MutableList<PriceTierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceTierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMarginValue: Double
          _tmpMarginValue = _stmt.getDouble(_columnIndexOfMarginValue)
          val _tmpRetailSchemeValue: Double
          _tmpRetailSchemeValue = _stmt.getDouble(_columnIndexOfRetailSchemeValue)
          val _tmpWholesaleSchemeValue: Double
          _tmpWholesaleSchemeValue = _stmt.getDouble(_columnIndexOfWholesaleSchemeValue)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpRetailSchemeMode: RebateMode
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRetailSchemeMode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRetailSchemeMode)
          }
          val _tmp_3: RebateMode?
          _tmp_3 = __distroStatusConverters.toRebateMode(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpRetailSchemeMode = _tmp_3
          }
          val _tmpWholesaleSchemeMode: RebateMode
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfWholesaleSchemeMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfWholesaleSchemeMode)
          }
          val _tmp_5: RebateMode?
          _tmp_5 = __distroStatusConverters.toRebateMode(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpWholesaleSchemeMode = _tmp_5
          }
          val _tmpMarginMode: RebateMode
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfMarginMode)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfMarginMode)
          }
          val _tmp_7: RebateMode?
          _tmp_7 = __distroStatusConverters.toRebateMode(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpMarginMode = _tmp_7
          }
          _item = PriceTierEntity(_tmpId,_tmpName,_tmpMarginValue,_tmpRetailSchemeValue,_tmpWholesaleSchemeValue,_tmpIsActive,_tmpSyncStatus,_tmpRetailSchemeMode,_tmpWholesaleSchemeMode,_tmpMarginMode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllPriceTiers(): Flow<List<PriceTierEntity>> {
    val _sql: String = "SELECT * FROM price_tiers"
    return createFlow(__db, false, arrayOf("price_tiers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMarginValue: Int = getColumnIndexOrThrow(_stmt, "marginValue")
        val _columnIndexOfRetailSchemeValue: Int = getColumnIndexOrThrow(_stmt, "retailSchemeValue")
        val _columnIndexOfWholesaleSchemeValue: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeValue")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfRetailSchemeMode: Int = getColumnIndexOrThrow(_stmt, "retailSchemeMode")
        val _columnIndexOfWholesaleSchemeMode: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeMode")
        val _columnIndexOfMarginMode: Int = getColumnIndexOrThrow(_stmt, "marginMode")
        val _result: MutableList<PriceTierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceTierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMarginValue: Double
          _tmpMarginValue = _stmt.getDouble(_columnIndexOfMarginValue)
          val _tmpRetailSchemeValue: Double
          _tmpRetailSchemeValue = _stmt.getDouble(_columnIndexOfRetailSchemeValue)
          val _tmpWholesaleSchemeValue: Double
          _tmpWholesaleSchemeValue = _stmt.getDouble(_columnIndexOfWholesaleSchemeValue)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpRetailSchemeMode: RebateMode
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRetailSchemeMode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRetailSchemeMode)
          }
          val _tmp_3: RebateMode?
          _tmp_3 = __distroStatusConverters.toRebateMode(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpRetailSchemeMode = _tmp_3
          }
          val _tmpWholesaleSchemeMode: RebateMode
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfWholesaleSchemeMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfWholesaleSchemeMode)
          }
          val _tmp_5: RebateMode?
          _tmp_5 = __distroStatusConverters.toRebateMode(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpWholesaleSchemeMode = _tmp_5
          }
          val _tmpMarginMode: RebateMode
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfMarginMode)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfMarginMode)
          }
          val _tmp_7: RebateMode?
          _tmp_7 = __distroStatusConverters.toRebateMode(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpMarginMode = _tmp_7
          }
          _item = PriceTierEntity(_tmpId,_tmpName,_tmpMarginValue,_tmpRetailSchemeValue,_tmpWholesaleSchemeValue,_tmpIsActive,_tmpSyncStatus,_tmpRetailSchemeMode,_tmpWholesaleSchemeMode,_tmpMarginMode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingSyncPriceTiers(): List<PriceTierEntity> {
    val _sql: String = "SELECT * FROM price_tiers WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMarginValue: Int = getColumnIndexOrThrow(_stmt, "marginValue")
        val _columnIndexOfRetailSchemeValue: Int = getColumnIndexOrThrow(_stmt, "retailSchemeValue")
        val _columnIndexOfWholesaleSchemeValue: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeValue")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfRetailSchemeMode: Int = getColumnIndexOrThrow(_stmt, "retailSchemeMode")
        val _columnIndexOfWholesaleSchemeMode: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeMode")
        val _columnIndexOfMarginMode: Int = getColumnIndexOrThrow(_stmt, "marginMode")
        val _result: MutableList<PriceTierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceTierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMarginValue: Double
          _tmpMarginValue = _stmt.getDouble(_columnIndexOfMarginValue)
          val _tmpRetailSchemeValue: Double
          _tmpRetailSchemeValue = _stmt.getDouble(_columnIndexOfRetailSchemeValue)
          val _tmpWholesaleSchemeValue: Double
          _tmpWholesaleSchemeValue = _stmt.getDouble(_columnIndexOfWholesaleSchemeValue)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpRetailSchemeMode: RebateMode
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRetailSchemeMode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRetailSchemeMode)
          }
          val _tmp_3: RebateMode?
          _tmp_3 = __distroStatusConverters.toRebateMode(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpRetailSchemeMode = _tmp_3
          }
          val _tmpWholesaleSchemeMode: RebateMode
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfWholesaleSchemeMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfWholesaleSchemeMode)
          }
          val _tmp_5: RebateMode?
          _tmp_5 = __distroStatusConverters.toRebateMode(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpWholesaleSchemeMode = _tmp_5
          }
          val _tmpMarginMode: RebateMode
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfMarginMode)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfMarginMode)
          }
          val _tmp_7: RebateMode?
          _tmp_7 = __distroStatusConverters.toRebateMode(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpMarginMode = _tmp_7
          }
          _item = PriceTierEntity(_tmpId,_tmpName,_tmpMarginValue,_tmpRetailSchemeValue,_tmpWholesaleSchemeValue,_tmpIsActive,_tmpSyncStatus,_tmpRetailSchemeMode,_tmpWholesaleSchemeMode,_tmpMarginMode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observePendingSyncPriceTierCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM price_tiers WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("price_tiers")) { _connection ->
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
    }
  }

  public override fun observePendingSyncPriceTiers(): Flow<List<PriceTierEntity>> {
    val _sql: String = "SELECT * FROM price_tiers WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("price_tiers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMarginValue: Int = getColumnIndexOrThrow(_stmt, "marginValue")
        val _columnIndexOfRetailSchemeValue: Int = getColumnIndexOrThrow(_stmt, "retailSchemeValue")
        val _columnIndexOfWholesaleSchemeValue: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeValue")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfRetailSchemeMode: Int = getColumnIndexOrThrow(_stmt, "retailSchemeMode")
        val _columnIndexOfWholesaleSchemeMode: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeMode")
        val _columnIndexOfMarginMode: Int = getColumnIndexOrThrow(_stmt, "marginMode")
        val _result: MutableList<PriceTierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceTierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMarginValue: Double
          _tmpMarginValue = _stmt.getDouble(_columnIndexOfMarginValue)
          val _tmpRetailSchemeValue: Double
          _tmpRetailSchemeValue = _stmt.getDouble(_columnIndexOfRetailSchemeValue)
          val _tmpWholesaleSchemeValue: Double
          _tmpWholesaleSchemeValue = _stmt.getDouble(_columnIndexOfWholesaleSchemeValue)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpRetailSchemeMode: RebateMode
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRetailSchemeMode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRetailSchemeMode)
          }
          val _tmp_3: RebateMode?
          _tmp_3 = __distroStatusConverters.toRebateMode(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpRetailSchemeMode = _tmp_3
          }
          val _tmpWholesaleSchemeMode: RebateMode
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfWholesaleSchemeMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfWholesaleSchemeMode)
          }
          val _tmp_5: RebateMode?
          _tmp_5 = __distroStatusConverters.toRebateMode(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpWholesaleSchemeMode = _tmp_5
          }
          val _tmpMarginMode: RebateMode
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfMarginMode)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfMarginMode)
          }
          val _tmp_7: RebateMode?
          _tmp_7 = __distroStatusConverters.toRebateMode(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpMarginMode = _tmp_7
          }
          _item = PriceTierEntity(_tmpId,_tmpName,_tmpMarginValue,_tmpRetailSchemeValue,_tmpWholesaleSchemeValue,_tmpIsActive,_tmpSyncStatus,_tmpRetailSchemeMode,_tmpWholesaleSchemeMode,_tmpMarginMode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun updatePriceTier(
    priceTierId: String,
    newName: String,
    marginValue: Double,
    retailSchemeValue: Double,
    wholesaleSchemeValue: Double,
    retailSchemeMode: RebateMode,
    wholesaleSchemeMode: RebateMode,
    marginMode: RebateMode,
  ) {
    val _sql: String = "UPDATE price_tiers SET name = ?, marginValue = ?, retailSchemeValue = ?, wholesaleSchemeValue = ?, retailSchemeMode = ?, wholesaleSchemeMode = ?, marginMode = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newName)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, marginValue)
        _argIndex = 3
        _stmt.bindDouble(_argIndex, retailSchemeValue)
        _argIndex = 4
        _stmt.bindDouble(_argIndex, wholesaleSchemeValue)
        _argIndex = 5
        val _tmp: String? = __distroStatusConverters.fromRebateMode(retailSchemeMode)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 6
        val _tmp_1: String? = __distroStatusConverters.fromRebateMode(wholesaleSchemeMode)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 7
        val _tmp_2: String? = __distroStatusConverters.fromRebateMode(marginMode)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_2)
        }
        _argIndex = 8
        _stmt.bindText(_argIndex, priceTierId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deactivatePriceTier(priceTierId: String) {
    val _sql: String = "UPDATE price_tiers SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, priceTierId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markPriceTierSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE price_tiers SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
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
  }

  public override suspend fun resetInProgressPriceTiers() {
    val _sql: String = "UPDATE price_tiers SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
