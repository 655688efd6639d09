/*
 * One output page, held as its list of drawing commands.
 */
package com.brarivex.app.printing.layout

data class DocPage(val ops: List<DocOp>)
