/*
 * Implements ItemDao on a Room database. Each method gets a connection from performSuspending,
 * performInTransactionSuspending or createFlow, prepares its SQL, binds arguments by 1-based
 * index, steps the statement and maps columns to ItemEntity, BatchEntity, ItemWithStock or
 * ItemPurchaseCount. Enum columns (GstRate, Uom, SyncStatus) pass through one shared
 * DistroStatusConverters as text in both directions, and booleans are stored as 1 or 0. Writes of
 * whole rows go through two adapters built in init: a strict UPDATE OR ABORT for updateItem, and
 * an insert-then-update upsert for insertItem and insertItems. Flow methods re-run their query
 * whenever a listed table changes, and getActiveItemsWithBatches fills each item's batch list
 * through fetchBatchesForItems.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.ItemWithBatches
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Takes the RoomDatabase it queries through its constructor. Each suspend method opens its own
 * connection scope from it, so no statement or connection outlives a single call. The flows are
 * the exception: they re-run their block on every relevant table change.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ItemDao_Impl(
  db: RoomDatabase,
) : ItemDao() {
  /**
   * The database every method borrows connections from. performSuspending and createFlow receive
   * it to pick a reader or writer connection, and to register table observers for the flows.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance shared by every bind and every read in this class. The text written for
   * a GstRate, Uom or SyncStatus must be text that the matching to* method parses back. The SQL
   * literals 'PENDING', 'IN_PROGRESS' and 'FAILED' used below only match rows if fromSyncStatus
   * writes exactly those strings.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Strict update used only by updateItem. It rewrites all 21 columns of the row whose id matches
   * the entity's id. A changed-row count of zero, meaning an unknown id, is not treated as an
   * error.
   */
  private val __updateAdapterOfItemEntity: EntityDeleteOrUpdateAdapter<ItemEntity>

  /**
   * Used by insertItem and insertItems. It pairs an INSERT with an UPDATE, so a row whose id
   * already exists is overwritten instead of making the call fail.
   */
  private val __upsertAdapterOfItemEntity: EntityUpsertAdapter<ItemEntity>
  /**
   * Kotlin runs property initializers and init blocks in textual order. __distroStatusConverters
   * is declared above this block, so it is already set when the adapters created here capture it.
   */
  init {
    this.__db = db
    this.__updateAdapterOfItemEntity = object : EntityDeleteOrUpdateAdapter<ItemEntity>() {
      // OR ABORT makes a constraint violation fail this statement and undo its change. The SET
      // list includes id, but bind writes entity.id into both index 1 and index 22, so the row
      // keeps its key.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `items` SET `id` = ?,`name` = ?,`hsnCode` = ?,`barcode` = ?,`categoryId` = ?,`gstPercentage` = ?,`baseUom` = ?,`midUom` = ?,`midConversion` = ?,`topUom` = ?,`topConversion` = ?,`lowStockLimit` = ?,`isActive` = ?,`syncStatus` = ?,`sellableExpiryBufferDays` = ?,`expiryAlertDays` = ?,`brandId` = ?,`mrpPerBase` = ?,`priceTierId` = ?,`cessPercentage` = ?,`createdAtMillis` = ? WHERE `id` = ?"

      // Placeholder indexes must follow the column order of the SET list exactly: 21 values for
      // SET, then the key at 22 for WHERE. Adding a column to ItemEntity means adding it to the
      // query text and shifting every later index.
      protected override fun bind(statement: SQLiteStatement, entity: ItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.hsnCode)
        statement.bindText(4, entity.barcode)
        // Nullable text columns get bindNull rather than an empty string. The stored value
        // therefore stays NULL, and the isNull checks on read turn it back into null.
        val _tmpCategoryId: String? = entity.categoryId
        if (_tmpCategoryId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCategoryId)
        }
        // Non-null enums go straight through the converter. GstRate is stored as the converter's
        // text, not as a number, even though the column is named gstPercentage.
        val _tmp: String = __distroStatusConverters.fromGstRate(entity.gstPercentage)
        statement.bindText(6, _tmp)
        val _tmp_1: String = __distroStatusConverters.fromUom(entity.baseUom)
        statement.bindText(7, _tmp_1)
        val _tmpMidUom: Uom? = entity.midUom
        // midUom is optional: a null skips the converter and binds SQL NULL at 8. midConversion at
        // 9 is still bound as its Int value, so a row can hold a NULL midUom together with any
        // conversion number.
        val _tmp_2: String? = if (_tmpMidUom == null) null else __distroStatusConverters.fromUom(_tmpMidUom)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        // Int fields are widened to Long for bindLong. Reads turn them back with
        // getLong().toInt().
        statement.bindLong(9, entity.midConversion.toLong())
        val _tmpTopUom: Uom? = entity.topUom
        val _tmp_3: String? = if (_tmpTopUom == null) null else __distroStatusConverters.fromUom(_tmpTopUom)
        if (_tmp_3 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_3)
        }
        statement.bindLong(11, entity.topConversion.toLong())
        statement.bindLong(12, entity.lowStockLimit.toLong())
        // Booleans are stored as 1 for true and 0 for false. The queries below that filter on
        // isActive = 1 or isActive = 0 depend on this encoding.
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(13, _tmp_4.toLong())
        // syncStatus is always written from the entity's current value. A full-row write can
        // therefore replace a status set in the meantime by markItemSyncStatus or
        // resetInProgressItems.
        val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(14, _tmp_5)
        statement.bindLong(15, entity.sellableExpiryBufferDays.toLong())
        statement.bindLong(16, entity.expiryAlertDays.toLong())
        val _tmpBrandId: String? = entity.brandId
        if (_tmpBrandId == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpBrandId)
        }
        // REAL columns take the Double as it is. mrpPerBase and cessPercentage (index 20) have no
        // null case.
        statement.bindDouble(18, entity.mrpPerBase)
        val _tmpPriceTierId: String? = entity.priceTierId
        if (_tmpPriceTierId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpPriceTierId)
        }
        statement.bindDouble(20, entity.cessPercentage)
        // createdAtMillis is the only nullable Long. A null becomes SQL NULL rather than 0, so
        // readers can tell an unset time from a stored zero.
        val _tmpCreatedAtMillis: Long? = entity.createdAtMillis
        if (_tmpCreatedAtMillis == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpCreatedAtMillis)
        }
        // The WHERE key reuses entity.id, so the update targets the row that already carries this
        // id. With an unknown id, no row changes.
        statement.bindText(22, entity.id)
      }
    }
    // EntityUpsertAdapter runs the insert first. When the insert fails on a unique or primary-key
    // constraint, it runs the update with the same entity; other failures propagate. The two inner
    // adapters bind the same column values, so the fallback overwrites the row with exactly what
    // the insert would have stored.
    this.__upsertAdapterOfItemEntity = EntityUpsertAdapter<ItemEntity>(
        object : EntityInsertAdapter<ItemEntity>() {
          // Plain INSERT with no conflict clause. A duplicate key raises an error, and the
          // surrounding upsert adapter turns that error into the update path instead of ignoring
          // or replacing the row.
          protected override fun createQuery(): String =
              "INSERT INTO `items` (`id`,`name`,`hsnCode`,`barcode`,`categoryId`,`gstPercentage`,`baseUom`,`midUom`,`midConversion`,`topUom`,`topConversion`,`lowStockLimit`,`isActive`,`syncStatus`,`sellableExpiryBufferDays`,`expiryAlertDays`,`brandId`,`mrpPerBase`,`priceTierId`,`cessPercentage`,`createdAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

          // Same 21 bindings as the strict update, in the same order. There is no WHERE key, so
          // this statement has exactly 21 placeholders.
          protected override fun bind(statement: SQLiteStatement, entity: ItemEntity) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.hsnCode)
            statement.bindText(4, entity.barcode)
            val _tmpCategoryId: String? = entity.categoryId
            if (_tmpCategoryId == null) {
              statement.bindNull(5)
            } else {
              statement.bindText(5, _tmpCategoryId)
            }
            val _tmp: String = __distroStatusConverters.fromGstRate(entity.gstPercentage)
            statement.bindText(6, _tmp)
            val _tmp_1: String = __distroStatusConverters.fromUom(entity.baseUom)
            statement.bindText(7, _tmp_1)
            val _tmpMidUom: Uom? = entity.midUom
            val _tmp_2: String? = if (_tmpMidUom == null) null else __distroStatusConverters.fromUom(_tmpMidUom)
            if (_tmp_2 == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmp_2)
            }
            statement.bindLong(9, entity.midConversion.toLong())
            val _tmpTopUom: Uom? = entity.topUom
            val _tmp_3: String? = if (_tmpTopUom == null) null else __distroStatusConverters.fromUom(_tmpTopUom)
            if (_tmp_3 == null) {
              statement.bindNull(10)
            } else {
              statement.bindText(10, _tmp_3)
            }
            statement.bindLong(11, entity.topConversion.toLong())
            statement.bindLong(12, entity.lowStockLimit.toLong())
            val _tmp_4: Int = if (entity.isActive) 1 else 0
            statement.bindLong(13, _tmp_4.toLong())
            val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
            statement.bindText(14, _tmp_5)
            statement.bindLong(15, entity.sellableExpiryBufferDays.toLong())
            statement.bindLong(16, entity.expiryAlertDays.toLong())
            val _tmpBrandId: String? = entity.brandId
            if (_tmpBrandId == null) {
              statement.bindNull(17)
            } else {
              statement.bindText(17, _tmpBrandId)
            }
            statement.bindDouble(18, entity.mrpPerBase)
            val _tmpPriceTierId: String? = entity.priceTierId
            if (_tmpPriceTierId == null) {
              statement.bindNull(19)
            } else {
              statement.bindText(19, _tmpPriceTierId)
            }
            statement.bindDouble(20, entity.cessPercentage)
            val _tmpCreatedAtMillis: Long? = entity.createdAtMillis
            if (_tmpCreatedAtMillis == null) {
              statement.bindNull(21)
            } else {
              statement.bindLong(21, _tmpCreatedAtMillis)
            }
          }
        },
        object : EntityDeleteOrUpdateAdapter<ItemEntity>() {
          // Fallback statement for the upsert. It has no OR clause, so SQLite's default conflict
          // action, ABORT, applies if this update itself breaks a constraint.
          protected override fun createQuery(): String =
              "UPDATE `items` SET `id` = ?,`name` = ?,`hsnCode` = ?,`barcode` = ?,`categoryId` = ?,`gstPercentage` = ?,`baseUom` = ?,`midUom` = ?,`midConversion` = ?,`topUom` = ?,`topConversion` = ?,`lowStockLimit` = ?,`isActive` = ?,`syncStatus` = ?,`sellableExpiryBufferDays` = ?,`expiryAlertDays` = ?,`brandId` = ?,`mrpPerBase` = ?,`priceTierId` = ?,`cessPercentage` = ?,`createdAtMillis` = ? WHERE `id` = ?"

          // Mirrors the strict update's bind: indexes 1 to 21 fill the SET list, and index 22
          // holds the WHERE id, both taken from entity.id.
          protected override fun bind(statement: SQLiteStatement, entity: ItemEntity) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.hsnCode)
            statement.bindText(4, entity.barcode)
            val _tmpCategoryId: String? = entity.categoryId
            if (_tmpCategoryId == null) {
              statement.bindNull(5)
            } else {
              statement.bindText(5, _tmpCategoryId)
            }
            val _tmp: String = __distroStatusConverters.fromGstRate(entity.gstPercentage)
            statement.bindText(6, _tmp)
            val _tmp_1: String = __distroStatusConverters.fromUom(entity.baseUom)
            statement.bindText(7, _tmp_1)
            val _tmpMidUom: Uom? = entity.midUom
            val _tmp_2: String? = if (_tmpMidUom == null) null else __distroStatusConverters.fromUom(_tmpMidUom)
            if (_tmp_2 == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmp_2)
            }
            statement.bindLong(9, entity.midConversion.toLong())
            val _tmpTopUom: Uom? = entity.topUom
            val _tmp_3: String? = if (_tmpTopUom == null) null else __distroStatusConverters.fromUom(_tmpTopUom)
            if (_tmp_3 == null) {
              statement.bindNull(10)
            } else {
              statement.bindText(10, _tmp_3)
            }
            statement.bindLong(11, entity.topConversion.toLong())
            statement.bindLong(12, entity.lowStockLimit.toLong())
            val _tmp_4: Int = if (entity.isActive) 1 else 0
            statement.bindLong(13, _tmp_4.toLong())
            val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
            statement.bindText(14, _tmp_5)
            statement.bindLong(15, entity.sellableExpiryBufferDays.toLong())
            statement.bindLong(16, entity.expiryAlertDays.toLong())
            val _tmpBrandId: String? = entity.brandId
            if (_tmpBrandId == null) {
              statement.bindNull(17)
            } else {
              statement.bindText(17, _tmpBrandId)
            }
            statement.bindDouble(18, entity.mrpPerBase)
            val _tmpPriceTierId: String? = entity.priceTierId
            if (_tmpPriceTierId == null) {
              statement.bindNull(19)
            } else {
              statement.bindText(19, _tmpPriceTierId)
            }
            statement.bindDouble(20, entity.cessPercentage)
            val _tmpCreatedAtMillis: Long? = entity.createdAtMillis
            if (_tmpCreatedAtMillis == null) {
              statement.bindNull(21)
            } else {
              statement.bindLong(21, _tmpCreatedAtMillis)
            }
            statement.bindText(22, entity.id)
          }
        }
    )
  }

  /**
   * Returns Unit and drops the adapter's changed-row count, so callers cannot tell whether the id
   * existed. It runs on a writer connection inside a transaction (isReadOnly false, inTransaction
   * true). Because it is protected, only ItemDao and its subclasses can call it.
   */
  protected override suspend fun updateItem(item: ItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfItemEntity.handle(_connection, item)
  }

  // Runs the base implementation inside a database transaction.
  public override suspend fun reassignMembership(tierId: String, attachIds: List<String>, detachIds: List<String>): MutationResult = performInTransactionSuspending(__db) {
    // If the base method throws, every write it made in this transaction rolls back. The
    // MutationResult it returns is passed through unchanged.
    super.reassignMembership(tierId, attachIds, detachIds)
  }

  /**
   * Read-only, non-transactional count of how many of the given ids are currently IN_PROGRESS.
   * Example: for ids [a, b, c] where only b is IN_PROGRESS, the result is 1. A duplicated id in
   * the list still counts its row once, because IN matches each row at most once.
   */
  protected override suspend fun countItemsInProgress(ids: List<String>): Int = performSuspending(__db, true, false) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    // The status is compared as a string literal, not through the converter. It only matches if
    // the stored text for that status is exactly IN_PROGRESS.
    _stringBuilder.append("SELECT COUNT(*) FROM items WHERE syncStatus = 'IN_PROGRESS' AND id IN (")
    // Writes one ? per id, separated by commas; for 3 ids it yields IN (?,?,?). The SQL text and
    // the number of bound values both grow with the list.
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.toString())
    try {
      // Binding starts at index 1 because no other parameter comes before the IN list.
      var _argIndex: Int = 1
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // COUNT(*) always yields one row, so the 0 branch is only a guard. The Long count is
      // narrowed to Int.
      if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    } finally {
      _stmt.close()
    }
  }

  /**
   * All statements the base method issues run in one transaction and roll back together if it
   * throws. Its MutationResult is returned as it is.
   */
  public override suspend fun updateItemIfEditable(item: ItemEntity): MutationResult = performInTransactionSuspending(__db) {
    super.updateItemIfEditable(item)
  }

  /**
   * Despite the name, this is an upsert. A new id adds a row; an existing id overwrites every
   * column of that row, including syncStatus and isActive.
   */
  public override suspend fun insertItem(item: ItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfItemEntity.upsert(_connection, item)
  }

  /**
   * The whole list runs in one transaction, so if any item fails for a reason other than a key
   * conflict, none of the rows are kept. An empty list writes nothing. If the list repeats an id,
   * the later entry's values win, because its insert conflicts and falls through to the update.
   */
  public override suspend fun insertItems(items: List<ItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfItemEntity.upsert(_connection, items)
  }

  /**
   * Returns null both when no row has this id and when the row's syncStatus column is NULL; the
   * result does not tell the two apart. LIMIT 1 stops after the first match.
   */
  protected override suspend fun getItemSyncStatus(id: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM items WHERE id = ? LIMIT 1"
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
          val _tmp_1: String? = _tmp
          _result = if (_tmp_1 == null) {
            null
          } else {
            // Non-null text goes through the shared converter, the same one that wrote it.
            __distroStatusConverters.toSyncStatus(_tmp_1)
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

  /**
   * Read-only lookup of one full row. Only the first stepped row is mapped, and no matching row
   * gives null.
   */
  public override suspend fun getItemById(itemId: String): ItemEntity? {
    val _sql: String = "SELECT * FROM items WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        // SELECT * returns the table's columns in schema order, so each index is looked up by
        // name. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: ItemEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          // gstPercentage, baseUom and syncStatus are read without a null check, so these columns
          // must hold non-NULL text. The converter receives the raw string.
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits of larger values.
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Any non-zero stored value reads as true, not only 1.
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          // Arguments are positional, so their order must match ItemEntity's constructor. The same
          // mapping block is repeated in every full-row query below, and each copy needs the same
          // change when a column is added.
          _result = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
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
   * Finds an item with the same name regardless of case, skipping the row whose id is excludeId.
   * Example: with an existing 'Rice Bag' of id x, the name 'rice bag' with excludeId y returns
   * that row, while the same name with excludeId x returns null.
   */
  public override suspend fun getItemByName(name: String, excludeId: String): ItemEntity? {
    // SQLite's built-in LOWER folds only ASCII letters, so names that differ only in non-ASCII
    // case do not match. LIMIT 1 returns just one row when several match, with no ordering
    // applied.
    val _sql: String = "SELECT * FROM items WHERE LOWER(name) = LOWER(?) AND id != ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        // The second placeholder, after the name, takes excludeId.
        _argIndex = 2
        _stmt.bindText(_argIndex, excludeId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: ItemEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _result = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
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
   * Emits the full list of active items and re-emits whenever the items table changes. There is no
   * ORDER BY, so the list order is whatever SQLite produces, unlike getAllActiveItemsList.
   */
  public override fun getAllActiveItems(): Flow<List<ItemEntity>> {
    val _sql: String = "SELECT * FROM items WHERE isActive = 1"
    // inTransaction is false because a single statement reads a single table. The tables array
    // decides which writes trigger a new emission.
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        // An empty result gives an empty list, never null.
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _item = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the same rows as getAllActiveItems, sorted by name with SQLite's default
   * binary collation. Uppercase letters sort before lowercase, so 'Zinc' comes before 'apple'.
   */
  public override suspend fun getAllActiveItemsList(): List<ItemEntity> {
    val _sql: String = "SELECT * FROM items WHERE isActive = 1 ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _item = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits each active item paired with all of its batches, including inactive and zero-stock ones,
   * because the batch query filters only by itemId. It re-emits on changes to either batches or
   * items.
   */
  public override fun getActiveItemsWithBatches(): Flow<List<ItemWithBatches>> {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM items
        |        WHERE isActive = 1
        |    
        """.trimMargin()
    // inTransaction is true because the block reads the item rows twice and queries batches in
    // between. One transaction keeps both passes and the batch query on the same data.
    return createFlow(__db, true, arrayOf("batches","items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        // Keyed by item id. Each list starts empty and fetchBatchesForItems fills it in place, so
        // an item with no batches keeps an empty list instead of being dropped.
        val _collectionBatches: MutableMap<String, MutableList<BatchEntity>> = mutableMapOf()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfId)
          // A repeated id keeps its first list rather than getting a second one.
          if (!_collectionBatches.containsKey(_tmpKey)) {
            _collectionBatches.put(_tmpKey, mutableListOf())
          }
        }
        // Rewinds the statement to before its first row, so the second loop reads the same result
        // set again. This query has no bound arguments to lose.
        _stmt.reset()
        // Must run after the key pass and before the build pass, because the build pass reads the
        // finished lists.
        fetchBatchesForItems(_connection, _collectionBatches)
        val _result: MutableList<ItemWithBatches> = mutableListOf()
        // Second pass over the same rows. It builds each ItemEntity and attaches the list
        // collected for its id.
        while (_stmt.step()) {
          val _item: ItemWithBatches
          val _tmpItem: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _tmpItem = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          val _tmpBatchesCollection: MutableList<BatchEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_columnIndexOfId)
          // getValue throws if the key is missing. Every id read here was put into the map during
          // the first pass of the same transaction, so the lookup finds it.
          _tmpBatchesCollection = _collectionBatches.getValue(_tmpKey_1)
          _item = ItemWithBatches(_tmpItem,_tmpBatchesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits inactive items, including rows that deactivateItem has switched off, and re-emits on any
   * change to items.
   */
  public override fun getDeactivatedItems(): Flow<List<ItemEntity>> {
    val _sql: String = "SELECT * FROM items WHERE isActive = 0"
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _item = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when the id is unknown or when the name column is NULL. Only column 0 is read.
   */
  public override suspend fun getItemNameById(itemId: String): String? {
    val _sql: String = "SELECT name FROM items WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          // The nullable check above passes a NULL name through as null rather than as an empty
          // string.
          _result = _tmp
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
   * Emits one row per active item with its summed stock in base units, sorted by name. It re-emits
   * when items or batches change.
   */
  public override fun getItemsWithStock(): Flow<List<ItemWithStock>> {
    // The batch filters sit in the LEFT JOIN's ON clause, not in WHERE. An item with no qualifying
    // batch still appears: SUM gives NULL and COALESCE turns it into 0. Example: batches holding
    // 10 (active), 5 (inactive) and 0 (active) give totalStock 10. sellingPrice is the constant
    // 0.0 in every row.
    val _sql: String = """
        |
        |        SELECT
        |            i.id             AS itemId,
        |            i.name           AS name,
        |            i.baseUom        AS baseUom,
        |            i.midUom         AS midUom,
        |            i.midConversion  AS midConversion,
        |            i.topUom         AS topUom,
        |            i.topConversion  AS topConversion,
        |            COALESCE(SUM(b.currentStockBase), 0) AS totalStock,
        |            0.0 AS sellingPrice,
        |            i.mrpPerBase          AS mrpPerBase,
        |            i.priceTierId         AS priceTierId
        |        FROM items i
        |        LEFT JOIN batches b ON b.itemId = i.id AND b.isActive = 1 AND b.currentStockBase > 0
        |        WHERE i.isActive = 1
        |        GROUP BY i.id, i.name, i.baseUom, i.midUom, i.midConversion, i.topUom, i.topConversion,
        |                 i.mrpPerBase, i.priceTierId
        |        ORDER BY i.name ASC
        |    
        """.trimMargin()
    // Both joined tables are observed, so a stock change in batches alone also triggers a new
    // list.
    return createFlow(__db, false, arrayOf("items","batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The SELECT lists its columns explicitly, so positions 0 to 10 are fixed and need no name
        // lookup. Reordering the SELECT list means changing these numbers.
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfName: Int = 1
        val _columnIndexOfBaseUom: Int = 2
        val _columnIndexOfMidUom: Int = 3
        val _columnIndexOfMidConversion: Int = 4
        val _columnIndexOfTopUom: Int = 5
        val _columnIndexOfTopConversion: Int = 6
        val _columnIndexOfTotalStock: Int = 7
        val _columnIndexOfSellingPrice: Int = 8
        val _columnIndexOfMrpPerBase: Int = 9
        val _columnIndexOfPriceTierId: Int = 10
        val _result: MutableList<ItemWithStock> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemWithStock
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpTotalStock: Int
          // The summed stock is narrowed from Long to Int.
          _tmpTotalStock = _stmt.getLong(_columnIndexOfTotalStock).toInt()
          val _tmpSellingPrice: Double
          _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          _item = ItemWithStock(_tmpItemId,_tmpName,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpTotalStock,_tmpSellingPrice,_tmpMrpPerBase,_tmpPriceTierId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts, per item, the distinct qualifying invoices for the party at or after since, where
   * since uses the same unit as invoices.timestamp. Items reached only through non-qualifying
   * invoices are absent from the list rather than listed with 0.
   */
  public override suspend fun getPurchaseFrequencyForParty(partyId: String, since: Long): List<ItemPurchaseCount> {
    // An invoice qualifies if it is SALES and no SALES_MEMO points to it through
    // convertedToInvoiceId, or if it is a SALES_MEMO whose sourceMemoId is NULL. Example: memo M
    // converted into sales invoice S counts only M (when M's sourceMemoId is NULL), so an item on
    // both is counted once. COUNT(DISTINCT i.id) also keeps two lines of one invoice from counting
    // twice.
    val _sql: String = """
        |
        |        SELECT b.itemId AS itemId, COUNT(DISTINCT i.id) AS purchaseCount
        |        FROM invoice_items ii
        |        JOIN invoices i ON ii.invoiceId = i.id
        |        JOIN batches b ON ii.batchId = b.id
        |        WHERE i.partyId = ? AND i.timestamp >= ?
        |          AND (
        |              (i.type = 'SALES' AND NOT EXISTS (
        |                   SELECT 1 FROM invoices m
        |                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
        |              OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL)
        |          )
        |        GROUP BY b.itemId
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // since is bound as a Long at index 2 and compared with >=, so an invoice stamped exactly
        // at since is included.
        _stmt.bindLong(_argIndex, since)
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfPurchaseCount: Int = 1
        val _result: MutableList<ItemPurchaseCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemPurchaseCount
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPurchaseCount: Int
          // The count arrives as Long and is narrowed to Int.
          _tmpPurchaseCount = _stmt.getLong(_columnIndexOfPurchaseCount).toInt()
          _item = ItemPurchaseCount(_tmpItemId,_tmpPurchaseCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot list of items whose status is exactly PENDING. FAILED and IN_PROGRESS rows are
   * excluded here, unlike the observe methods below, which also include FAILED.
   */
  public override suspend fun getPendingSyncItems(): List<ItemEntity> {
    val _sql: String = "SELECT * FROM items WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _item = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the number of PENDING or FAILED items and re-emits on any change to items. IN_PROGRESS
   * rows are not counted.
   */
  public override fun observePendingSyncItemCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM items WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns a row, so the else branch is only a fallback.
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

  /**
   * Emits PENDING and FAILED items sorted by name. This is the same filter
   * observePendingSyncItemCount counts, so for the same table state the list size equals that
   * count.
   */
  public override fun observePendingSyncItems(): Flow<List<ItemEntity>> {
    val _sql: String = "SELECT * FROM items WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpGstPercentage: GstRate
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_stmt.getText(_columnIndexOfGstPercentage))
          val _tmpBaseUom: Uom
          _tmpBaseUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfBaseUom))
          val _tmpMidUom: Uom?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmpMidUom = null
          } else {
            _tmpMidUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfMidUom))
          }
          val _tmpMidConversion: Int
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmpTopUom: Uom?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmpTopUom = null
          } else {
            _tmpTopUom = __distroStatusConverters.toUom(_stmt.getText(_columnIndexOfTopUom))
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpSellableExpiryBufferDays: Int
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _item = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Soft delete: sets isActive to 0 and keeps the row, which then leaves the active queries and
   * appears in getDeactivatedItems. syncStatus is left unchanged. An unknown id updates nothing
   * and raises no error.
   */
  public override suspend fun deactivateItem(itemId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE items SET isActive = 0 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemId)
      // step runs the update once. Its Boolean result is ignored because an UPDATE produces no
      // rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets or clears the price tier on every listed item and marks each one PENDING in the same
   * statement, so the pending-sync queries pick up the change.
   */
  public override suspend fun setItemsPriceTier(itemIds: List<String>, tierId: String?): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE items SET priceTierId = ")
    _stringBuilder.append("?")
    // For itemIds [a, b] the final SQL is UPDATE items SET priceTierId = ?, syncStatus = 'PENDING'
    // WHERE id IN (?,?), with the tier at index 1, a at 2 and b at 3.
    _stringBuilder.append(", syncStatus = 'PENDING' WHERE id IN (")
    val _inputSize: Int = itemIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // A null tierId binds SQL NULL, which removes the tier from the listed items rather than
      // leaving it as it was.
      if (tierId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, tierId)
      }
      // Item ids start at index 2 because index 1 holds the tier.
      _argIndex = 2
      for (_item: String in itemIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the same status to every listed id in one statement, inside a write transaction. Ids
   * not found in the table are ignored.
   */
  public override suspend fun markItemSyncStatus(ids: List<String>, status: SyncStatus): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE items SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Index 1 holds the converted status text. The ids follow from index 2, matching the order
      // of the ? marks in the built SQL.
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

  /**
   * Moves every IN_PROGRESS item back to PENDING in one statement. Afterwards countItemsInProgress
   * returns 0 for any ids, and those items show up in getPendingSyncItems and the pending
   * observers.
   */
  public override suspend fun resetInProgressItems(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each list in map with the batches whose itemId equals the list's key, using one IN query
   * per call (or per chunk). Keys with no batches keep their empty list. It returns nothing and
   * writes only into the given lists, which the caller still holds.
   */
  private fun fetchBatchesForItems(_connection: SQLiteConnection, `map`: MutableMap<String, MutableList<BatchEntity>>) {
    val __mapKeySet: Set<String> = `map`.keys
    // No keys means nothing to query. Returning here also avoids building an IN list with no
    // placeholders.
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Above 999 keys, recursiveFetchMap splits the map into smaller maps of at most 999 keys and
    // calls this method on each. 999 matches the bound-parameter limit of older SQLite builds.
    // Example: 2,500 keys give three calls, of 999, 999 and 502 keys.
    if (`map`.size > 999) {
      recursiveFetchMap(`map`, true) { _tmpMap ->
        fetchBatchesForItems(_connection, _tmpMap)
        Unit
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The column list is explicit, so the indexes set below as 0 to 10 follow this SELECT order.
    _stringBuilder.append("SELECT `id`,`itemId`,`batchNumber`,`expiryDate`,`openingStockBase`,`currentStockBase`,`purchasePricePerBase`,`mrpPerBase`,`isOpeningStock`,`isActive`,`syncStatus` FROM `batches` WHERE `itemId` IN (")
    val _inputSize: Int = __mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound from index 1 in the key set's iteration order, which does not affect the IN
    // test.
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 when the column is absent. In that case the method returns and
      // the lists stay empty instead of throwing.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "itemId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfItemId: Int = 1
      val _columnIndexOfBatchNumber: Int = 2
      val _columnIndexOfExpiryDate: Int = 3
      val _columnIndexOfOpeningStockBase: Int = 4
      val _columnIndexOfCurrentStockBase: Int = 5
      val _columnIndexOfPurchasePricePerBase: Int = 6
      val _columnIndexOfMrpPerBase: Int = 7
      val _columnIndexOfIsOpeningStock: Int = 8
      val _columnIndexOfIsActive: Int = 9
      val _columnIndexOfSyncStatus: Int = 10
      while (_stmt.step()) {
        val _tmpKey: String = _stmt.getText(_itemKeyIndex)
        // A row whose itemId is not a key in this map is skipped. Matched rows are appended to the
        // list shared with the caller, so they arrive without a return value.
        val _tmpRelation: MutableList<BatchEntity>? = `map`[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          // expiryDate is read as a raw Long with no conversion.
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          // As for items, any non-zero value reads as true.
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          // Batch syncStatus is parsed by the same converter instance used for items.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus))
          _item_1 = BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Reports no extra converter classes. This class creates its DistroStatusConverters in its own
     * field initializer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
