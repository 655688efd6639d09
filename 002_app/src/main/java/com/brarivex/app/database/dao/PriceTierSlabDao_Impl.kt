/*
 * Implements PriceTierSlabDao on a RoomDatabase by preparing SQLite statements on a connection
 * from performSuspending or createFlow. The channel, thresholdUom and syncStatus columns are
 * written and read as text through one shared DistroStatusConverters instance, so writes and reads
 * use the same text forms. Writes go through an upsert adapter that pairs an INSERT with an UPDATE
 * keyed on id. Each read resolves column positions by name and builds PriceTierSlabEntity rows.
 * The two Flow methods watch the price_tier_slabs table, so writes to that table make them run
 * their query again.
 */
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
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.PriceTierSlabEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PriceTierSlabDao_Impl(
  __db: RoomDatabase,
) : PriceTierSlabDao() {
  /**
   * Database used by every method, both for one-shot calls and for table-change Flows.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by the bind code and every row mapper.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Used by both insertSlab and insertSlabs, so single and batch writes follow the same upsert
   * rules.
   */
  private val __upsertAdapterOfPriceTierSlabEntity: EntityUpsertAdapter<PriceTierSlabEntity>
  init {
    this.__db = __db
    // Room's upsert adapter runs the INSERT first and, if that hits a uniqueness conflict, runs
    // the UPDATE with the same entity.
    this.__upsertAdapterOfPriceTierSlabEntity = EntityUpsertAdapter<PriceTierSlabEntity>(object : EntityInsertAdapter<PriceTierSlabEntity>() {
      // The column order here sets bind positions 1 to 7, and the bind method below must follow
      // it.
      protected override fun createQuery(): String = "INSERT INTO `price_tier_slabs` (`id`,`priceTierId`,`channel`,`minQty`,`thresholdUom`,`pct`,`syncStatus`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PriceTierSlabEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.priceTierId)
        // Enum fields are turned into text before binding, with the same converter used by the row
        // mappers.
        val _tmp: String = __distroStatusConverters.fromCustomerChannel(entity.channel)
        statement.bindText(3, _tmp)
        statement.bindDouble(4, entity.minQty)
        val _tmp_1: String = __distroStatusConverters.fromUom(entity.thresholdUom)
        statement.bindText(5, _tmp_1)
        statement.bindDouble(6, entity.pct)
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(7, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<PriceTierSlabEntity>() {
      // The eighth placeholder is the WHERE id, and id is also rewritten in SET with the same
      // value.
      protected override fun createQuery(): String = "UPDATE `price_tier_slabs` SET `id` = ?,`priceTierId` = ?,`channel` = ?,`minQty` = ?,`thresholdUom` = ?,`pct` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PriceTierSlabEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.priceTierId)
        val _tmp: String = __distroStatusConverters.fromCustomerChannel(entity.channel)
        statement.bindText(3, _tmp)
        statement.bindDouble(4, entity.minQty)
        val _tmp_1: String = __distroStatusConverters.fromUom(entity.thresholdUom)
        statement.bindText(5, _tmp_1)
        statement.bindDouble(6, entity.pct)
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(7, _tmp_2)
        // Position 8 repeats entity.id, so the UPDATE targets the row whose id matches the
        // entity's own id.
        statement.bindText(8, entity.id)
      }
    })
  }

  /**
   * Runs as a writable transaction (read-only false, transaction true).
   */
  public override suspend fun insertSlab(slab: PriceTierSlabEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfPriceTierSlabEntity.upsert(_connection, slab)
  }

  /**
   * The whole list is upserted inside one transaction, so an exception partway through rolls back
   * the rows already written in that call.
   */
  public override suspend fun insertSlabs(slabs: List<PriceTierSlabEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfPriceTierSlabEntity.upsert(_connection, slabs)
  }

  /**
   * Runs read-only and outside a transaction. An unknown priceTierId gives an empty list.
   */
  public override suspend fun getSlabsForTier(priceTierId: String): List<PriceTierSlabEntity> {
    val _sql: String = "SELECT * FROM price_tier_slabs WHERE priceTierId = ? ORDER BY minQty ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The tier id fills the single placeholder at position 1.
        _stmt.bindText(_argIndex, priceTierId)
        // Columns are looked up by name once before stepping, so the SELECT * column order does
        // not matter. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfMinQty: Int = getColumnIndexOrThrow(_stmt, "minQty")
        val _columnIndexOfThresholdUom: Int = getColumnIndexOrThrow(_stmt, "thresholdUom")
        val _columnIndexOfPct: Int = getColumnIndexOrThrow(_stmt, "pct")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<PriceTierSlabEntity> = mutableListOf<PriceTierSlabEntity>()
        // Each step yields one row in minQty order. For example, slabs with minQty 10, 1 and 5
        // come back as 1, 5, 10.
        while (_stmt.step()) {
          val _item: PriceTierSlabEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPriceTierId: String
          _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          val _tmpChannel: CustomerChannel
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfChannel)
          // Stored text is turned back into the enum by the same converter that wrote it.
          _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp)
          val _tmpMinQty: Double
          _tmpMinQty = _stmt.getDouble(_columnIndexOfMinQty)
          val _tmpThresholdUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfThresholdUom)
          _tmpThresholdUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpPct: Double
          _tmpPct = _stmt.getDouble(_columnIndexOfPct)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          // Arguments are passed by position, so their order must match the PriceTierSlabEntity
          // constructor.
          _item = PriceTierSlabEntity(_tmpId,_tmpPriceTierId,_tmpChannel,_tmpMinQty,_tmpThresholdUom,_tmpPct,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
          // The statement is closed in finally, so it is released even when a converter or column
          // lookup throws.
          _stmt.close()
      }
    }
  }

  /**
   * Unlike getSlabsForTier, the rows here have no ORDER BY, so their order is whatever SQLite
   * returns.
   */
  public override fun getAllSlabs(): Flow<List<PriceTierSlabEntity>> {
    val _sql: String = "SELECT * FROM price_tier_slabs"
    // The Flow watches price_tier_slabs, runs the query outside a transaction, and emits a new
    // full list after each change to that table.
    return createFlow(__db, false, arrayOf("price_tier_slabs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfMinQty: Int = getColumnIndexOrThrow(_stmt, "minQty")
        val _columnIndexOfThresholdUom: Int = getColumnIndexOrThrow(_stmt, "thresholdUom")
        val _columnIndexOfPct: Int = getColumnIndexOrThrow(_stmt, "pct")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<PriceTierSlabEntity> = mutableListOf<PriceTierSlabEntity>()
        while (_stmt.step()) {
          val _item: PriceTierSlabEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPriceTierId: String
          _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          val _tmpChannel: CustomerChannel
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfChannel)
          _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp)
          val _tmpMinQty: Double
          _tmpMinQty = _stmt.getDouble(_columnIndexOfMinQty)
          val _tmpThresholdUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfThresholdUom)
          _tmpThresholdUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpPct: Double
          _tmpPct = _stmt.getDouble(_columnIndexOfPct)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = PriceTierSlabEntity(_tmpId,_tmpPriceTierId,_tmpChannel,_tmpMinQty,_tmpThresholdUom,_tmpPct,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
          _stmt.close()
      }
    }
  }

  /**
   * Only rows whose stored text is exactly 'PENDING' match, because the literal is written into
   * the SQL and not run through the converter.
   */
  public override suspend fun getPendingSyncSlabs(): List<PriceTierSlabEntity> {
    val _sql: String = "SELECT * FROM price_tier_slabs WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfMinQty: Int = getColumnIndexOrThrow(_stmt, "minQty")
        val _columnIndexOfThresholdUom: Int = getColumnIndexOrThrow(_stmt, "thresholdUom")
        val _columnIndexOfPct: Int = getColumnIndexOrThrow(_stmt, "pct")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<PriceTierSlabEntity> = mutableListOf<PriceTierSlabEntity>()
        while (_stmt.step()) {
          val _item: PriceTierSlabEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPriceTierId: String
          _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          val _tmpChannel: CustomerChannel
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfChannel)
          _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp)
          val _tmpMinQty: Double
          _tmpMinQty = _stmt.getDouble(_columnIndexOfMinQty)
          val _tmpThresholdUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfThresholdUom)
          _tmpThresholdUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpPct: Double
          _tmpPct = _stmt.getDouble(_columnIndexOfPct)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = PriceTierSlabEntity(_tmpId,_tmpPriceTierId,_tmpChannel,_tmpMinQty,_tmpThresholdUom,_tmpPct,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
          _stmt.close()
      }
    }
  }

  /**
   * The count covers two statuses, PENDING and FAILED, and is recomputed whenever price_tier_slabs
   * changes.
   */
  public override fun observePendingSyncSlabCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM price_tier_slabs WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("price_tier_slabs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even on an empty table, which gives 0. The else branch covers a
        // statement that returns no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // SQLite returns the count as a long, and it is narrowed to Int.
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
   * Runs as a writable transaction. A tier with no slabs deletes nothing and does not fail.
   */
  public override suspend fun deleteSlabsForTier(priceTierId: String): Unit {
    val _sql: String = "DELETE FROM price_tier_slabs WHERE priceTierId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, priceTierId)
        // One step runs the DELETE, since it returns no rows.
        _stmt.step()
      } finally {
          _stmt.close()
      }
    }
  }

  /**
   * The IN list has one placeholder per id, built before the connection is taken. For example,
   * three ids give "UPDATE price_tier_slabs SET syncStatus = ? WHERE id IN (?,?,?)".
   */
  public override suspend fun markSlabSyncStatus(ids: List<String>, status: SyncStatus): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE price_tier_slabs SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The status always takes position 1, and ids follow from position 2. For ids [a, b], a
        // binds to 2 and b to 3.
        var _argIndex: Int = 1
        // The status is bound as converter text, the same form insertSlab writes.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step applies the UPDATE to every matching id in one statement, inside the write
        // transaction.
        _stmt.step()
      } finally {
          _stmt.close()
      }
    }
  }

  /**
   * Moves every IN_PROGRESS row back to PENDING in one writable transaction. The literals are
   * written into the SQL, just as in getPendingSyncSlabs.
   */
  public override suspend fun resetInProgressSlabs(): Unit {
    val _sql: String = "UPDATE price_tier_slabs SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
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
    /**
     * Returns an empty list, because this class creates its own DistroStatusConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
