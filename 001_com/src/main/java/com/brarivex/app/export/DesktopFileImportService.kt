package com.brarivex.app.export

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desktop [FileImportService]: up-front size cap, then a blocking read on IO.
 *
 * The [read] path is separated from [pickAndReadText] so the size cap
 * and error mapping can be exercised against a real file without driving
 * the file dialog, which is injectable via [picker].
 *
 * ### Why the ceiling
 * Loading a very large file the user *accidentally* selected through a
 * picker would freeze or OOM the app for no benefit, so we refuse before
 * reading it.
 */
class DesktopFileImportService(
    private val picker: OpenFilePicker = SwingOpenFilePicker,
) : FileImportService {

    override suspend fun pickAndReadText(
        dialogTitle: String,
        filterDescription: String,
        extension: String,
    ): FileImportResult {
        // The picker runs on the caller's context; only the read hops to IO.
        val file = picker.pick(dialogTitle, filterDescription, extension)
            ?: return FileImportResult.Cancelled

        return withContext(Dispatchers.IO) { read(file) }
    }

    /** Exposed for tests so the size cap can be exercised without a file dialog. */
    internal fun read(file: File): FileImportResult {
        // Rejects directories and missing paths; length() of a missing file is 0, so it would
        // otherwise pass the cap.
        if (!file.isFile) {
            return FileImportResult.Failed("${file.name} is not a file.")
        }
        // The message divides by 1,000,000 with integer division: a 33,554,433-byte file, one byte
        // over 32 MiB, reads "33 MB".
        if (file.length() > MAX_BYTES) {
            return FileImportResult.Failed(
                "${file.name} is ${file.length() / 1_000_000} MB — too large to be a GSTR-2B download.",
            )
        }
        // Read errors, such as the file vanishing after the checks, become Failed; an exception
        // without a message gets the fallback text.
        return runCatching { file.name to file.readText() }
            .fold(
                onSuccess = { (name, text) -> FileImportResult.Loaded(name, text) },
                onFailure = { FileImportResult.Failed(it.message ?: "Could not read ${file.name}.") },
            )
    }

    companion object {
        /** Largest file size accepted for import: 32 MiB. */
        const val MAX_BYTES: Long = 32L * 1024 * 1024
    }
}
