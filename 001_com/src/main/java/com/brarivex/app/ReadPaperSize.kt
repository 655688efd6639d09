/*
 * Returns just the paper size from the print settings' current value.
 */
package com.brarivex.app

import com.brarivex.app.printing.PaperSize
import com.brarivex.app.printing.PrintSettingsProvider

internal suspend fun readPaperSize(settings: PrintSettingsProvider): PaperSize = settings.current().paperSize
