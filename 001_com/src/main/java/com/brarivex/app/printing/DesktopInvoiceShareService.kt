package com.brarivex.app.printing

import java.awt.Desktop
import java.awt.Toolkit
import java.io.File
import java.net.URI
import java.net.URLEncoder
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desktop [InvoiceShareService]: renders the PDF to the invoices folder, puts
 * that file on the system clipboard and hands WhatsApp Web a pre-filled
 * message via `https://wa.me/…`. Attaching and sending stay manual.
 */
class DesktopInvoiceShareService(
    private val pdfWriter: InvoicePdfWriter,
    private val outputDir: File = File(System.getProperty("user.home"), "Distro/Invoices"),
    private val browse: (URI) -> Unit = ::browseWithDesktop,
    private val copyToClipboard: (File) -> Unit = ::copyFileToClipboard,
) : InvoiceShareService {

    override suspend fun shareViaWhatsApp(
        receipt: ReceiptData,
        paperSize: PaperSize,
    ): Result<InvoiceShareResult> = runCatching {
        // The phone is checked first, so a missing number fails the Result before any PDF is
        // rendered or written.
        val phone = WhatsAppPhone.normalise(receipt.customerPhone)
            ?: throw MissingRetailerPhoneException()

        val bytes = pdfWriter.render(receipt, paperSize).getOrThrow()
        val file = withContext(Dispatchers.IO) {
            outputDir.mkdirs()
            // An existing file with the same name is overwritten.
            File(outputDir, InvoiceShareMessage.fileName(receipt)).apply {
                writeBytes(bytes)
            }
        }

        // The PDF is already saved; a failed clipboard copy is ignored.
        runCatching { copyToClipboard(file) }

        val text = URLEncoder.encode(InvoiceShareMessage.build(receipt), Charsets.UTF_8)
            .replace("+", "%20") // wa.me expects %20, not a form-encoded +
        // Any browse failure, including the check in browseWithDesktop, becomes
        // WhatsAppUnavailableException; the saved PDF stays on disk.
        runCatching { browse(URI("https://wa.me/$phone?text=$text")) }
            .onFailure { throw WhatsAppUnavailableException(it) }

        // fileAttached is false because attaching and sending the PDF remain manual.
        InvoiceShareResult(
            fileAttached = false,
            pdfPath = file.absolutePath,
            phone = phone,
        )
    }
}

private fun browseWithDesktop(uri: URI) {
    // Throws IllegalStateException when no browser can be opened; shareViaWhatsApp wraps it.
    check(
        Desktop.isDesktopSupported() &&
            Desktop.getDesktop().isSupported(Desktop.Action.BROWSE),
    ) { "This machine cannot open a browser." }
    Desktop.getDesktop().browse(uri)
}

private fun copyFileToClipboard(file: File) {
    val clipboard = Toolkit.getDefaultToolkit().systemClipboard
    clipboard.setContents(FileTransferable(file), null)
}
