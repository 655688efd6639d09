package com.brarivex.app

import com.brarivex.app.printing.PrintSettingsProvider

/** Reads the stored print-dialog preference. */
internal suspend fun readPrintDialogFlag(settings: PrintSettingsProvider): Boolean =
    settings.current().showPrintDialog
