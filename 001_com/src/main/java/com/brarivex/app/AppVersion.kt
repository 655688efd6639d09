/*
 * Holds the app's version name, which goes into the telemetry release tag.
 */
package com.brarivex.app

object AppVersion { const val NAME = "26.10.0" }
