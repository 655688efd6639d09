package com.brarivex.app.export

import java.io.File

/**
 * File-picking seam for [DesktopFileImportService], so the service can be
 * exercised without showing a real file dialog.
 *
 * @return the picked file, or null if the user dismissed the dialog.
 */
fun interface OpenFilePicker {
    /**
     * A null result becomes Cancelled; a returned path that isn't a file becomes Failed.
     */
    fun pick(dialogTitle: String, filterDescription: String, ext: String): File?
}
