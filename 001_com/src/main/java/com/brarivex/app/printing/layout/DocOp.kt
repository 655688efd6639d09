/*
 * Recorded drawing commands; sealed, so Text and Line are the only kinds.
 */
package com.brarivex.app.printing.layout

sealed interface DocOp {
    data class Text(val text: String, val x: Float, val y: Float, val font: DocFont) : DocOp
    data class Line(val x1: Float, val y1: Float, val x2: Float, val y2: Float, val dashed: Boolean = false) : DocOp
}
