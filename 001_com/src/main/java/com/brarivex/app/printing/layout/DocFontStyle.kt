/*
 * Font weights the layout can request; two are defined.
 */
package com.brarivex.app.printing.layout

enum class DocFontStyle { NORMAL, BOLD }
