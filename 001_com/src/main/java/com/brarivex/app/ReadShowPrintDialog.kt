/*
 * Returns the show-print-dialog flag from the current print settings.
 */
package com.brarivex.app

import com.brarivex.app.printing.PrintSettingsProvider

internal suspend fun readShowPrintDialog(settings: PrintSettingsProvider): Boolean = settings.current().showPrintDialog
