/*
 * Immutable font choice: a style plus a size, compared by value.
 */
package com.brarivex.app.printing.layout

data class DocFont(val style: DocFontStyle, val size: Float)
