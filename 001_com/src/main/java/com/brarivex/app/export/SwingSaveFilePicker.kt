/*
 * Shows a modal Swing save dialog prefilled with a default name and returns the chosen file, or
 * null if the user cancels.
 */
package com.brarivex.app.export

import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

object SwingSaveFilePicker : SaveFilePicker {
    override fun pick(dialogTitle: String, defaultFileName: String, filterDescription: String, ext: String): File? {
        val chooser = JFileChooser().apply {
            this.dialogTitle = dialogTitle
            selectedFile = File(defaultFileName)
            fileFilter = FileNameExtensionFilter(filterDescription, ext)
        }
        val result = chooser.showSaveDialog(null)
        // selectedFile is returned as is, so no extension is added when the user types a name
        // without one.
        return if (result == JFileChooser.APPROVE_OPTION) chooser.selectedFile else null
    }
}
