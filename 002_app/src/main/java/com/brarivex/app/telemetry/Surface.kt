/*
 * Two surfaces, whose constant names are sent as the "surface" tag value.
 */
package com.brarivex.app.telemetry

enum class Surface { DESKTOP_COUNTER, FIELD_APP }
