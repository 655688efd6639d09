/*
 * Converts print settings between JSON text and PrintSettings objects, returning default settings
 * when stored text is blank or cannot be decoded.
 */
package com.brarivex.app.printing

import kotlinx.serialization.json.Json

object PrintSettingsCodec {
    /**
     * Unknown JSON keys are skipped instead of failing the parse, and encode still writes fields
     * left at their default values.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun parse(raw: String): PrintSettings {
        if (raw.isBlank()) {
            return PrintSettings()
        }
        return runCatching {
            json.decodeFromString(PrintSettings.serializer(), raw)
        }.getOrElse {
            PrintSettings()
        }
    }

    fun encode(settings: PrintSettings): String {
        return json.encodeToString(PrintSettings.serializer(), settings)
    }
}
