/*
 * Stores and reads scheme rows in the `schemes` table, and sums sales figures from the invoice
 * tables, by implementing SchemeDao over a RoomDatabase. Writes go through one upsert adapter that
 * binds all fourteen columns through a shared DistroStatusConverters instance. Every read maps
 * result columns back into SchemeEntity by name, using the reverse converters. Suspending calls
 * run through performSuspending: reads run read-only without a transaction, and writes run inside
 * one. The two Flow methods re-run their query whenever the `schemes` table changes. Sync state is
 * stored as text: two readers filter it by literal values, markSchemeSyncStatus sets it for a list
 * of ids, and resetInProgressSchemes returns IN_PROGRESS rows to PENDING.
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
import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.contracts.enums.WindowReset
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.SchemeEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Holds a database handle, one upsert adapter and one converter instance, which all methods share;
 * no other state is kept, so each call prepares, binds, steps and closes its own statement.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "FUNCTION_NAME_INCORRECT_CASE")
public class SchemeDao_Impl(
  __db: RoomDatabase,
) : SchemeDao() {
  /**
   * Database every query runs against; performSuspending and createFlow take it and supply the
   * connection that each lambda receives.
   */
  private val __db: RoomDatabase

  /**
   * Shared by both insert methods: it runs the INSERT below first and, if that fails on a
   * unique-key conflict, runs the UPDATE with the same entity instead, so inserting an existing id
   * replaces that row rather than throwing.
   */
  private val __upsertAdapterOfSchemeEntity: EntityUpsertAdapter<SchemeEntity>

  /**
   * Built here rather than supplied by the database, which matches getRequiredConverters returning
   * an empty list; every enum column goes through it in both directions.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()
  /**
   * Fields are assigned in this block because the constructor parameter has the same name as the
   * field; the converter field is declared above it, so it is already initialised when the
   * adapters are built.
   */
  init {
    this.__db = __db
    this.__upsertAdapterOfSchemeEntity = EntityUpsertAdapter<SchemeEntity>(object :
        EntityInsertAdapter<SchemeEntity>() {
      // The column order here fixes the placeholder numbers used by bind, from id at 1 to
      // syncStatus at 14; adding a column means extending this list, the UPDATE below and both
      // binders together.
      protected override fun createQuery(): String =
          "INSERT INTO `schemes` (`id`,`name`,`type`,`channel`,`startDate`,`endDate`,`targetBasis`,`targetWindowLength`,`targetWindowUnit`,`targetWindowReset`,`lineDiscountValue`,`lineDiscountMode`,`isActive`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Maps one entity onto placeholders 1 to 14: nullable fields become SQL NULL, enums become
      // converter text, and the Boolean becomes an integer.
      protected override fun bind(statement: SQLiteStatement, entity: SchemeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // type is non-null, so the converter result is bound directly with no null branch.
        val _tmp: String = __distroStatusConverters.fromSchemeType(entity.type)
        statement.bindText(3, _tmp)
        // Channel goes to its converter only when it is non-null, unlike the target and rebate
        // enums below, whose converters receive null directly and may return null themselves.
        val _tmpChannel: CustomerChannel? = entity.channel
        val _tmp_1: String? = if (_tmpChannel == null) null else __distroStatusConverters.fromCustomerChannel(_tmpChannel)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        // startDate is always present and stored as an integer; endDate may be absent and then
        // binds NULL in column 6.
        statement.bindLong(5, entity.startDate)
        val _tmpEndDate: Long? = entity.endDate
        if (_tmpEndDate == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEndDate)
        }
        val _tmpTargetBasis: TargetBasis? = entity.targetBasis
        // A null result here, from a null field or from the converter, binds NULL in column 7; the
        // window unit, window reset and rebate mode columns follow the same pattern in columns 9,
        // 10 and 12.
        val _tmp_2: String? = __distroStatusConverters.fromTargetBasis(_tmpTargetBasis)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        // The Int is widened to Long for binding and readers narrow it back with toInt, so any
        // value written here reads back unchanged.
        val _tmpTargetWindowLength: Int? = entity.targetWindowLength
        if (_tmpTargetWindowLength == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpTargetWindowLength.toLong())
        }
        val _tmpTargetWindowUnit: PeriodUnit? = entity.targetWindowUnit
        val _tmp_3: String? = __distroStatusConverters.fromPeriodUnit(_tmpTargetWindowUnit)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
        val _tmpTargetWindowReset: WindowReset? = entity.targetWindowReset
        val _tmp_4: String? = __distroStatusConverters.fromWindowReset(_tmpTargetWindowReset)
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_4)
        }
        // Bound as a double when present; absent values bind NULL rather than 0.0, so readers can
        // tell "no discount value" from zero.
        val _tmpLineDiscountValue: Double? = entity.lineDiscountValue
        if (_tmpLineDiscountValue == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpLineDiscountValue)
        }
        val _tmpLineDiscountMode: RebateMode? = entity.lineDiscountMode
        val _tmp_5: String? = __distroStatusConverters.fromRebateMode(_tmpLineDiscountMode)
        if (_tmp_5 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_5)
        }
        // Written only as 1 or 0, which is what lets the active queries filter on isActive = 1
        // exactly.
        val _tmp_6: Int = if (entity.isActive) 1 else 0
        statement.bindLong(13, _tmp_6.toLong())
        // syncStatus is non-null and always bound as converter text; the queries that compare
        // against 'PENDING', 'FAILED' and 'IN_PROGRESS' match only if the converter writes exactly
        // those spellings.
        val _tmp_7: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(14, _tmp_7)
      }
    }, object : EntityDeleteOrUpdateAdapter<SchemeEntity>() {
      // Update half of the upsert, reached only after the insert conflicts; it rewrites all
      // fourteen columns of the row whose id matches, so placeholder 15 repeats the id for the
      // WHERE clause.
      protected override fun createQuery(): String =
          "UPDATE `schemes` SET `id` = ?,`name` = ?,`type` = ?,`channel` = ?,`startDate` = ?,`endDate` = ?,`targetBasis` = ?,`targetWindowLength` = ?,`targetWindowUnit` = ?,`targetWindowReset` = ?,`lineDiscountValue` = ?,`lineDiscountMode` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Binds placeholders 1 to 14 exactly as the insert binder does; the two binders and their
      // column lists must change in step.
      protected override fun bind(statement: SQLiteStatement, entity: SchemeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String = __distroStatusConverters.fromSchemeType(entity.type)
        statement.bindText(3, _tmp)
        val _tmpChannel: CustomerChannel? = entity.channel
        val _tmp_1: String? = if (_tmpChannel == null) null else __distroStatusConverters.fromCustomerChannel(_tmpChannel)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        statement.bindLong(5, entity.startDate)
        val _tmpEndDate: Long? = entity.endDate
        if (_tmpEndDate == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEndDate)
        }
        val _tmpTargetBasis: TargetBasis? = entity.targetBasis
        val _tmp_2: String? = __distroStatusConverters.fromTargetBasis(_tmpTargetBasis)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmpTargetWindowLength: Int? = entity.targetWindowLength
        if (_tmpTargetWindowLength == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpTargetWindowLength.toLong())
        }
        val _tmpTargetWindowUnit: PeriodUnit? = entity.targetWindowUnit
        val _tmp_3: String? = __distroStatusConverters.fromPeriodUnit(_tmpTargetWindowUnit)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
        val _tmpTargetWindowReset: WindowReset? = entity.targetWindowReset
        val _tmp_4: String? = __distroStatusConverters.fromWindowReset(_tmpTargetWindowReset)
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_4)
        }
        val _tmpLineDiscountValue: Double? = entity.lineDiscountValue
        if (_tmpLineDiscountValue == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpLineDiscountValue)
        }
        val _tmpLineDiscountMode: RebateMode? = entity.lineDiscountMode
        val _tmp_5: String? = __distroStatusConverters.fromRebateMode(_tmpLineDiscountMode)
        if (_tmp_5 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_5)
        }
        val _tmp_6: Int = if (entity.isActive) 1 else 0
        statement.bindLong(13, _tmp_6.toLong())
        val _tmp_7: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(14, _tmp_7)
        // Same id as placeholder 1; it selects the row to overwrite, and setting id to itself
        // leaves the key unchanged.
        statement.bindText(15, entity.id)
      }
    })
  }

  /**
   * Runs writable inside a transaction (the false, true flags), so an id that already exists
   * replaces its row instead of raising a conflict.
   */
  public override suspend fun insertScheme(scheme: SchemeEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfSchemeEntity.upsert(_connection, scheme)
    }
  }

  /**
   * Upserts the whole list in one transaction, so an exception part way through rolls back the
   * batch. An empty list writes nothing. If the same id appears twice, the second entry takes the
   * update path and its values win.
   */
  public override suspend fun insertSchemes(schemes: List<SchemeEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfSchemeEntity.upsert(_connection, schemes)
    }
  }

  /**
   * Runs read-only with no transaction (the true, false flags) and returns the entity for the
   * given id, or null when no row matches.
   */
  public override suspend fun getSchemeById(id: String): SchemeEntity? {
    val _sql: String = "SELECT * FROM schemes WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a getter or converter throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are looked up by name once, before stepping, so mapping does not depend on the
        // table's column order; a missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfTargetBasis: Int = getColumnIndexOrThrow(_stmt, "targetBasis")
        val _columnIndexOfTargetWindowLength: Int = getColumnIndexOrThrow(_stmt, "targetWindowLength")
        val _columnIndexOfTargetWindowUnit: Int = getColumnIndexOrThrow(_stmt, "targetWindowUnit")
        val _columnIndexOfTargetWindowReset: Int = getColumnIndexOrThrow(_stmt, "targetWindowReset")
        val _columnIndexOfLineDiscountValue: Int = getColumnIndexOrThrow(_stmt, "lineDiscountValue")
        val _columnIndexOfLineDiscountMode: Int = getColumnIndexOrThrow(_stmt, "lineDiscountMode")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        // Only one step is taken, so at most one row is mapped even if several rows were to match.
        val _result: SchemeEntity?
        if (_stmt.step()) {
          // id and name are read with getText without a null check, because the entity declares
          // them non-null.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: SchemeType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroStatusConverters.toSchemeType(_tmp)
          // A NULL channel bypasses toCustomerChannel entirely and yields a null field.
          val _tmpChannel: CustomerChannel?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfChannel)
          }
          _tmpChannel = if (_tmp_1 == null) null else __distroStatusConverters.toCustomerChannel(_tmp_1)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpTargetBasis: TargetBasis?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetBasis)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetBasis)
          }
          // A NULL column reaches toTargetBasis as null and reads back as a null field. The same
          // applies to the window unit, window reset and rebate mode columns.
          _tmpTargetBasis = __distroStatusConverters.toTargetBasis(_tmp_2)
          val _tmpTargetWindowLength: Int?
          if (_stmt.isNull(_columnIndexOfTargetWindowLength)) {
            _tmpTargetWindowLength = null
          } else {
            // The stored 64-bit integer is narrowed with toInt; a value outside the Int range
            // would keep only its low 32 bits.
            _tmpTargetWindowLength = _stmt.getLong(_columnIndexOfTargetWindowLength).toInt()
          }
          val _tmpTargetWindowUnit: PeriodUnit?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowUnit)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfTargetWindowUnit)
          }
          _tmpTargetWindowUnit = __distroStatusConverters.toPeriodUnit(_tmp_3)
          val _tmpTargetWindowReset: WindowReset?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowReset)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfTargetWindowReset)
          }
          _tmpTargetWindowReset = __distroStatusConverters.toWindowReset(_tmp_4)
          val _tmpLineDiscountValue: Double?
          if (_stmt.isNull(_columnIndexOfLineDiscountValue)) {
            _tmpLineDiscountValue = null
          } else {
            _tmpLineDiscountValue = _stmt.getDouble(_columnIndexOfLineDiscountValue)
          }
          val _tmpLineDiscountMode: RebateMode?
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfLineDiscountMode)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfLineDiscountMode)
          }
          _tmpLineDiscountMode = __distroStatusConverters.toRebateMode(_tmp_5)
          val _tmpIsActive: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Any non-zero stored value reads as true, for example 2 or -1; only 0 reads as false.
          _tmpIsActive = _tmp_6 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfSyncStatus)
          // The raw text goes straight to toSyncStatus; how unknown text is handled is up to the
          // converter.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_7)
          // Arguments are passed positionally in the same order as the insert's column list, so
          // reordering the entity's constructor parameters means changing this call and its copies
          // in the other readers.
          _result = SchemeEntity(_tmpId,_tmpName,_tmpType,_tmpChannel,_tmpStartDate,_tmpEndDate,_tmpTargetBasis,_tmpTargetWindowLength,_tmpTargetWindowUnit,_tmpTargetWindowReset,_tmpLineDiscountValue,_tmpLineDiscountMode,_tmpIsActive,_tmpSyncStatus)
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
   * Emits every row with isActive = 1, and emits again after each write to the schemes table, such
   * as an upsert or deactivateScheme. An empty table emits an empty list.
   */
  public override fun getAllActiveSchemes(): Flow<List<SchemeEntity>> {
    val _sql: String = "SELECT * FROM schemes WHERE isActive = 1"
    // The array names the only table whose changes trigger a re-run; false means the query runs
    // outside a transaction.
    return createFlow(__db, false, arrayOf("schemes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfTargetBasis: Int = getColumnIndexOrThrow(_stmt, "targetBasis")
        val _columnIndexOfTargetWindowLength: Int = getColumnIndexOrThrow(_stmt, "targetWindowLength")
        val _columnIndexOfTargetWindowUnit: Int = getColumnIndexOrThrow(_stmt, "targetWindowUnit")
        val _columnIndexOfTargetWindowReset: Int = getColumnIndexOrThrow(_stmt, "targetWindowReset")
        val _columnIndexOfLineDiscountValue: Int = getColumnIndexOrThrow(_stmt, "lineDiscountValue")
        val _columnIndexOfLineDiscountMode: Int = getColumnIndexOrThrow(_stmt, "lineDiscountMode")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        // Rows are appended in the order SQLite returns them; there is no ORDER BY, so callers
        // should not depend on any particular order.
        val _result: MutableList<SchemeEntity> = mutableListOf()
        // Each step advances to the next matching row, and each row is mapped the same way
        // getSchemeById maps its single row.
        while (_stmt.step()) {
          val _item: SchemeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: SchemeType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroStatusConverters.toSchemeType(_tmp)
          val _tmpChannel: CustomerChannel?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfChannel)
          }
          _tmpChannel = if (_tmp_1 == null) null else __distroStatusConverters.toCustomerChannel(_tmp_1)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpTargetBasis: TargetBasis?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetBasis)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetBasis)
          }
          _tmpTargetBasis = __distroStatusConverters.toTargetBasis(_tmp_2)
          val _tmpTargetWindowLength: Int?
          if (_stmt.isNull(_columnIndexOfTargetWindowLength)) {
            _tmpTargetWindowLength = null
          } else {
            _tmpTargetWindowLength = _stmt.getLong(_columnIndexOfTargetWindowLength).toInt()
          }
          val _tmpTargetWindowUnit: PeriodUnit?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowUnit)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfTargetWindowUnit)
          }
          _tmpTargetWindowUnit = __distroStatusConverters.toPeriodUnit(_tmp_3)
          val _tmpTargetWindowReset: WindowReset?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowReset)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfTargetWindowReset)
          }
          _tmpTargetWindowReset = __distroStatusConverters.toWindowReset(_tmp_4)
          val _tmpLineDiscountValue: Double?
          if (_stmt.isNull(_columnIndexOfLineDiscountValue)) {
            _tmpLineDiscountValue = null
          } else {
            _tmpLineDiscountValue = _stmt.getDouble(_columnIndexOfLineDiscountValue)
          }
          val _tmpLineDiscountMode: RebateMode?
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfLineDiscountMode)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfLineDiscountMode)
          }
          _tmpLineDiscountMode = __distroStatusConverters.toRebateMode(_tmp_5)
          val _tmpIsActive: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_6 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_7)
          _item = SchemeEntity(_tmpId,_tmpName,_tmpType,_tmpChannel,_tmpStartDate,_tmpEndDate,_tmpTargetBasis,_tmpTargetWindowLength,_tmpTargetWindowUnit,_tmpTargetWindowReset,_tmpLineDiscountValue,_tmpLineDiscountMode,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        // The returned list becomes the Flow's next emission.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns active rows of one type as a one-shot list; the type argument goes through the same
   * fromSchemeType used on write, so the bound text matches the stored text.
   */
  public override suspend fun getActiveSchemesByType(type: SchemeType): List<SchemeEntity> {
    val _sql: String = "SELECT * FROM schemes WHERE isActive = 1 AND type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The type is bound as placeholder 1 before any column lookup, and it is the only
        // argument.
        val _tmp: String = __distroStatusConverters.fromSchemeType(type)
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfTargetBasis: Int = getColumnIndexOrThrow(_stmt, "targetBasis")
        val _columnIndexOfTargetWindowLength: Int = getColumnIndexOrThrow(_stmt, "targetWindowLength")
        val _columnIndexOfTargetWindowUnit: Int = getColumnIndexOrThrow(_stmt, "targetWindowUnit")
        val _columnIndexOfTargetWindowReset: Int = getColumnIndexOrThrow(_stmt, "targetWindowReset")
        val _columnIndexOfLineDiscountValue: Int = getColumnIndexOrThrow(_stmt, "lineDiscountValue")
        val _columnIndexOfLineDiscountMode: Int = getColumnIndexOrThrow(_stmt, "lineDiscountMode")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SchemeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchemeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: SchemeType
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroStatusConverters.toSchemeType(_tmp_1)
          val _tmpChannel: CustomerChannel?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfChannel)
          }
          _tmpChannel = if (_tmp_2 == null) null else __distroStatusConverters.toCustomerChannel(_tmp_2)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpTargetBasis: TargetBasis?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfTargetBasis)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfTargetBasis)
          }
          _tmpTargetBasis = __distroStatusConverters.toTargetBasis(_tmp_3)
          val _tmpTargetWindowLength: Int?
          if (_stmt.isNull(_columnIndexOfTargetWindowLength)) {
            _tmpTargetWindowLength = null
          } else {
            _tmpTargetWindowLength = _stmt.getLong(_columnIndexOfTargetWindowLength).toInt()
          }
          val _tmpTargetWindowUnit: PeriodUnit?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowUnit)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfTargetWindowUnit)
          }
          _tmpTargetWindowUnit = __distroStatusConverters.toPeriodUnit(_tmp_4)
          val _tmpTargetWindowReset: WindowReset?
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowReset)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfTargetWindowReset)
          }
          _tmpTargetWindowReset = __distroStatusConverters.toWindowReset(_tmp_5)
          val _tmpLineDiscountValue: Double?
          if (_stmt.isNull(_columnIndexOfLineDiscountValue)) {
            _tmpLineDiscountValue = null
          } else {
            _tmpLineDiscountValue = _stmt.getDouble(_columnIndexOfLineDiscountValue)
          }
          val _tmpLineDiscountMode: RebateMode?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfLineDiscountMode)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfLineDiscountMode)
          }
          _tmpLineDiscountMode = __distroStatusConverters.toRebateMode(_tmp_6)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_8)
          _item = SchemeEntity(_tmpId,_tmpName,_tmpType,_tmpChannel,_tmpStartDate,_tmpEndDate,_tmpTargetBasis,_tmpTargetWindowLength,_tmpTargetWindowUnit,_tmpTargetWindowReset,_tmpLineDiscountValue,_tmpLineDiscountMode,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row whose status text is PENDING, active or not. FAILED and IN_PROGRESS rows are
   * left out, unlike the count below, which includes FAILED.
   */
  public override suspend fun getPendingSyncSchemes(): List<SchemeEntity> {
    // The status is compared as a literal string rather than passed through fromSyncStatus, so it
    // must equal the text that converter writes for the pending status.
    val _sql: String = "SELECT * FROM schemes WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfTargetBasis: Int = getColumnIndexOrThrow(_stmt, "targetBasis")
        val _columnIndexOfTargetWindowLength: Int = getColumnIndexOrThrow(_stmt, "targetWindowLength")
        val _columnIndexOfTargetWindowUnit: Int = getColumnIndexOrThrow(_stmt, "targetWindowUnit")
        val _columnIndexOfTargetWindowReset: Int = getColumnIndexOrThrow(_stmt, "targetWindowReset")
        val _columnIndexOfLineDiscountValue: Int = getColumnIndexOrThrow(_stmt, "lineDiscountValue")
        val _columnIndexOfLineDiscountMode: Int = getColumnIndexOrThrow(_stmt, "lineDiscountMode")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SchemeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchemeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: SchemeType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroStatusConverters.toSchemeType(_tmp)
          val _tmpChannel: CustomerChannel?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfChannel)
          }
          _tmpChannel = if (_tmp_1 == null) null else __distroStatusConverters.toCustomerChannel(_tmp_1)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpTargetBasis: TargetBasis?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetBasis)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetBasis)
          }
          _tmpTargetBasis = __distroStatusConverters.toTargetBasis(_tmp_2)
          val _tmpTargetWindowLength: Int?
          if (_stmt.isNull(_columnIndexOfTargetWindowLength)) {
            _tmpTargetWindowLength = null
          } else {
            _tmpTargetWindowLength = _stmt.getLong(_columnIndexOfTargetWindowLength).toInt()
          }
          val _tmpTargetWindowUnit: PeriodUnit?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowUnit)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfTargetWindowUnit)
          }
          _tmpTargetWindowUnit = __distroStatusConverters.toPeriodUnit(_tmp_3)
          val _tmpTargetWindowReset: WindowReset?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfTargetWindowReset)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfTargetWindowReset)
          }
          _tmpTargetWindowReset = __distroStatusConverters.toWindowReset(_tmp_4)
          val _tmpLineDiscountValue: Double?
          if (_stmt.isNull(_columnIndexOfLineDiscountValue)) {
            _tmpLineDiscountValue = null
          } else {
            _tmpLineDiscountValue = _stmt.getDouble(_columnIndexOfLineDiscountValue)
          }
          val _tmpLineDiscountMode: RebateMode?
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfLineDiscountMode)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfLineDiscountMode)
          }
          _tmpLineDiscountMode = __distroStatusConverters.toRebateMode(_tmp_5)
          val _tmpIsActive: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_6 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_7)
          _item = SchemeEntity(_tmpId,_tmpName,_tmpType,_tmpChannel,_tmpStartDate,_tmpEndDate,_tmpTargetBasis,_tmpTargetWindowLength,_tmpTargetWindowUnit,_tmpTargetWindowReset,_tmpLineDiscountValue,_tmpLineDiscountMode,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits how many rows are PENDING or FAILED, and re-counts after every write to schemes; an
   * empty table emits 0. IN_PROGRESS rows are not counted.
   */
  public override fun observePendingSyncSchemeCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM schemes WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("schemes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) returns one row even on an empty table, and the count sits in column 0, since
          // getter indexes start at 0 while bind indexes start at 1.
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
   * Sums taxableAmount of one party's invoice lines in the half-open window [windowStart,
   * windowEnd) for the listed items. SALES and SALES_MEMO lines count positively and SALES_RETURN
   * lines count negatively. For example, a 100.0 sale and a 30.0 return of a listed item inside
   * the window give 70.0.
   */
  public override suspend fun basisValueForItems(
    partyId: String,
    windowStart: Long,
    windowEnd: Long,
    itemIds: List<String>,
  ): Double {
    // The SQL is rebuilt on every call because the IN list needs one placeholder per item id; for
    // two ids the tail reads "b.itemId IN (?,?)".
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    // COALESCE turns the NULL that SUM returns over zero rows into 0.0, so a party with no
    // matching lines gets 0.0.
    _stringBuilder.append("        SELECT COALESCE(SUM(CASE WHEN i.type = 'SALES_RETURN' THEN -ii.taxableAmount")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                 ELSE ii.taxableAmount END), 0.0)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        FROM invoice_items ii")
    _stringBuilder.append("\n")
    _stringBuilder.append("        JOIN invoices i ON ii.invoiceId = i.id")
    _stringBuilder.append("\n")
    // Items are matched through the batch each line points at, so a line whose batchId has no
    // batches row drops out of the inner join and is not counted.
    _stringBuilder.append("        JOIN batches b ON ii.batchId = b.id")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE i.partyId = ")
    _stringBuilder.append("?")
    // The start is inclusive and the end exclusive, so two windows sharing a boundary count an
    // invoice at that exact timestamp only once.
    _stringBuilder.append(" AND i.timestamp >= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND i.timestamp < ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    // Invoices of any other type are excluded entirely, whatever their amounts.
    _stringBuilder.append("          AND i.type IN ('SALES', 'SALES_RETURN', 'SALES_MEMO') AND b.itemId IN (")
    val _inputSize: Int = itemIds.size
    // An empty itemIds list produces "IN ()", which SQLite accepts and which matches nothing, so
    // the result is 0.0.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered in the order they appear: party at 1, window start at 2,
        // window end at 3, then item ids from 4. With two items, those take 4 and 5.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // The bounds are compared directly with i.timestamp, so they must use the same unit as the
        // stored invoice timestamps.
        _stmt.bindLong(_argIndex, windowStart)
        _argIndex = 3
        _stmt.bindLong(_argIndex, windowEnd)
        _argIndex = 4
        for (_item: String in itemIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: Double
        // The aggregate always yields one row, and the sum is read from column 0.
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same party, window, type and item filters as basisValueForItems, but sums quantity
   * times uomConversion instead of taxable amount. For example, a sale of 2 at conversion 12 and a
   * return of 1 at conversion 12 give 24 − 12 = 12.0.
   */
  public override suspend fun basisQtyForItems(
    partyId: String,
    windowStart: Long,
    windowEnd: Long,
    itemIds: List<String>,
  ): Double {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    // For returns the whole product is negated, so the sign applies to the scaled quantity.
    _stringBuilder.append("        SELECT COALESCE(SUM(CASE WHEN i.type = 'SALES_RETURN' THEN -(ii.quantity * ii.uomConversion)")
    _stringBuilder.append("\n")
    _stringBuilder.append("                                 ELSE ii.quantity * ii.uomConversion END), 0.0)")
    _stringBuilder.append("\n")
    _stringBuilder.append("        FROM invoice_items ii")
    _stringBuilder.append("\n")
    _stringBuilder.append("        JOIN invoices i ON ii.invoiceId = i.id")
    _stringBuilder.append("\n")
    _stringBuilder.append("        JOIN batches b ON ii.batchId = b.id")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE i.partyId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND i.timestamp >= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND i.timestamp < ")
    _stringBuilder.append("?")
    _stringBuilder.append("\n")
    // This type list and item filter repeat those of the value query; both must change together to
    // keep value and quantity totals comparable.
    _stringBuilder.append("          AND i.type IN ('SALES', 'SALES_RETURN', 'SALES_MEMO') AND b.itemId IN (")
    val _inputSize: Int = itemIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, windowStart)
        _argIndex = 3
        _stmt.bindLong(_argIndex, windowEnd)
        // Item ids start at placeholder 4, after the party and the two window bounds.
        _argIndex = 4
        for (_item: String in itemIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: Double
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears isActive for one id inside a write transaction and leaves syncStatus unchanged. An
   * unknown id changes no row and raises no error. The row stays readable through getSchemeById
   * but leaves the active list, and the active Flow re-emits without it.
   */
  public override suspend fun deactivateScheme(id: String) {
    val _sql: String = "UPDATE schemes SET isActive = 0 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // A single step executes the update; the number of changed rows is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one status on every listed id in a single statement inside a write transaction. Ids with
   * no row are ignored, and duplicate ids are harmless because they match the same row.
   */
  public override suspend fun markSchemeSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE schemes SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // The status holds placeholder 1, so the ids follow from 2. For ids [a, b] the statement reads
    // "UPDATE schemes SET syncStatus = ? WHERE id IN (?,?)". An empty list gives "IN ()" and
    // updates nothing.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status goes through the same converter as the upsert, so the stored text matches
        // what readers and the literal filters compare against.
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

  /**
   * Returns every IN_PROGRESS row to PENDING so getPendingSyncSchemes picks it up again; until
   * this runs, such rows appear neither in that list nor in the pending count.
   */
  public override suspend fun resetInProgressSchemes() {
    val _sql: String = "UPDATE schemes SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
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
   * Reports no type converters for the database to supply, since this class builds its own
   * converter instance in a field.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
