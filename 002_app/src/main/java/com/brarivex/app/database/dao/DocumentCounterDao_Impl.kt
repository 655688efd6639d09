package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.database.entity.DocumentCounterEntity

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DocumentCounterDao_Impl(
  `__db`: RoomDatabase,
) : DocumentCounterDao() {
  private val `__db`: RoomDatabase

  private val __upsertAdapterOfDocumentCounterEntity: EntityUpsertAdapter<DocumentCounterEntity>
  init {
    this.`__db` = `__db`
    this.__upsertAdapterOfDocumentCounterEntity = EntityUpsertAdapter<DocumentCounterEntity>(object : EntityInsertAdapter<DocumentCounterEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `document_counters` (`docType`,`fiscalYear`,`nextSerial`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DocumentCounterEntity) {
        statement.bindText(1, entity.docType)
        statement.bindLong(2, entity.fiscalYear.toLong())
        statement.bindLong(3, entity.nextSerial.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<DocumentCounterEntity>() {
      protected override fun createQuery(): String = "UPDATE `document_counters` SET `docType` = ?,`fiscalYear` = ?,`nextSerial` = ? WHERE `docType` = ? AND `fiscalYear` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DocumentCounterEntity) {
        statement.bindText(1, entity.docType)
        statement.bindLong(2, entity.fiscalYear.toLong())
        statement.bindLong(3, entity.nextSerial.toLong())
        statement.bindText(4, entity.docType)
        statement.bindLong(5, entity.fiscalYear.toLong())
      }
    })
  }

  // The DAO's own implementations run inside a single transaction.
  public override suspend fun allocate(
    docType: String,
    fiscalYear: Int,
    seedFrom: Int,
  ): Int = performInTransactionSuspending(__db) {
    super@DocumentCounterDao_Impl.allocate(docType, fiscalYear, seedFrom)
  }

  public override suspend fun raiseTo(
    docType: String,
    fiscalYear: Int,
    nextSerial: Int,
  ): Unit = performInTransactionSuspending(__db) {
    super@DocumentCounterDao_Impl.raiseTo(docType, fiscalYear, nextSerial)
  }

  public override suspend fun seed(
    docType: String,
    fiscalYear: Int,
    nextSerial: Int,
  ): Unit = performInTransactionSuspending(__db) {
    super@DocumentCounterDao_Impl.seed(docType, fiscalYear, nextSerial)
  }

  public override suspend fun upsert(counter: DocumentCounterEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfDocumentCounterEntity.upsert(_connection, counter)
  }

  public override suspend fun peek(docType: String, fiscalYear: Int): Int? {
    val _sql: String = "SELECT nextSerial FROM document_counters WHERE docType = ? AND fiscalYear = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, docType)
        _argIndex = 2
        _stmt.bindLong(_argIndex, fiscalYear.toLong())
        val _result: Int?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0).toInt()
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
