/*
 * Lists the two orderings a catalogue can be sorted by.
 */
package com.brarivex.app.ui.order

enum class CatalogueSortMode { FREQUENCY, ALPHABETICAL }
