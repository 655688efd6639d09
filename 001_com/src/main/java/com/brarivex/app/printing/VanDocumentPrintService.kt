/*
 * Prints loading sheets and delivery notes from the same van loading data, reporting each outcome
 * as a Result.
 */
package com.brarivex.app.printing

interface VanDocumentPrintService {
    suspend fun printLoadingSheet(data: VanLoadingSheetData): Result<Unit>
    suspend fun printDeliveryNotes(data: VanLoadingSheetData): Result<Unit>
}
