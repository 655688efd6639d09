package com.brarivex.app.export

// Replaces characters that are not allowed in file names.
internal fun safeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "-")
