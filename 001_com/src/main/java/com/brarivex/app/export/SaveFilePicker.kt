/*
 * Asks for a file to save to; a null result means no file was chosen.
 */
package com.brarivex.app.export

import java.io.File

interface SaveFilePicker {
    fun pick(dialogTitle: String, defaultFileName: String, filterDescription: String, ext: String): File?
}
