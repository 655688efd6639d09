/*
 * Shows a modal Swing open dialog with a filter for one extension and returns the chosen file, or
 * null on cancel.
 */
package com.brarivex.app.export

import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

object SwingOpenFilePicker : OpenFilePicker {
    override fun pick(dialogTitle: String, filterDescription: String, ext: String): File? {
        val chooser = JFileChooser().apply {
            this.dialogTitle = dialogTitle
            fileFilter = FileNameExtensionFilter(filterDescription, ext)
        }
        // With a null parent, the dialog has no owner window, and the call blocks until the dialog
        // closes.
        val result = chooser.showOpenDialog(null)
        return if (result == JFileChooser.APPROVE_OPTION) chooser.selectedFile else null
    }
}
