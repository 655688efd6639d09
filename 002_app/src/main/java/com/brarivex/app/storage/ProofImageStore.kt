package com.brarivex.app.storage

import java.io.File

/**
 * Payment-proof photos kept on this machine until the backend holds them. Paths are the local file
 * paths stored on the collection rows; [directory] is where captured photos are written.
 */
class ProofImageStore(private val directory: File) {

    /** The photo's bytes, or null when the file is gone or unreadable. */
    fun read(path: String): ByteArray? =
        File(path).takeIf { it.isFile }?.let { runCatching { it.readBytes() }.getOrNull() }

    fun delete(path: String) {
        File(path).delete()
    }

    /** Deletes photos in [directory] that no path in [keepPaths] names and that were last written before [localFilesOlderThanMillis]. */
    fun deleteOrphans(keepPaths: Set<String>, localFilesOlderThanMillis: Long) {
        val keep = keepPaths.map { File(it).absolutePath }.toSet()
        directory.listFiles()
            ?.filter { it.isFile && it.absolutePath !in keep && it.lastModified() < localFilesOlderThanMillis }
            ?.forEach { it.delete() }
    }
}
