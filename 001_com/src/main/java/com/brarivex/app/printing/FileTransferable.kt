package com.brarivex.app.printing

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.io.File

/**
 * A small [Transferable] that carries a single [file] as a file list, so it can be put onto the
 * system clipboard and pasted as a file.
 */
class FileTransferable(private val file: File) : Transferable {
    /**
     * javaFileListFlavor is the only flavor offered, so paste targets see this as a file drop
     * rather than as text.
     */
    override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.javaFileListFlavor)

    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DataFlavor.javaFileListFlavor

    override fun getTransferData(flavor: DataFlavor): Any {
        if (!isDataFlavorSupported(flavor)) throw IllegalArgumentException("Unsupported flavor: $flavor")
        // javaFileListFlavor data is a java.util.List of File, so the single file is wrapped in a
        // one-element list.
        return listOf(file)
    }
}
