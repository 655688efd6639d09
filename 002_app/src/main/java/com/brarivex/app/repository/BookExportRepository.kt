/*
 * Runs two reads on the I/O dispatcher: the company name, and a workbook built from one DAO
 * snapshot stamped with the export time and app version.
 */
package com.brarivex.app.repository

import com.brarivex.app.bookexport.BookExportBuilder
import com.brarivex.app.bookexport.BookWorkbook
import com.brarivex.app.database.dao.BookExportDao

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class BookExportRepository(
    private val dao: BookExportDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * A missing company row gives an empty name.
     */
    suspend fun businessName(): String = withContext(ioDispatcher) { dao.company()?.name ?: "" }

    suspend fun buildWorkbook(exportedAt: Long, appVersion: String): BookWorkbook = withContext(ioDispatcher) {
        BookExportBuilder.build(dao.snapshot(), exportedAt, appVersion)
    }
}
