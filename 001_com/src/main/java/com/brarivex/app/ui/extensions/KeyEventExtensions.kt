/*
 * Predicates that classify Compose key events as shortcuts or navigation keys. Apart from
 * hasModifierKeyPressed and isKeyDown itself, each matches only the key-down phase, so the key-up
 * event of the same key returns false. Shortcuts pair hasModifierKeyPressed with a letter or
 * Enter.
 */
package com.brarivex.app.ui.extensions

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Either Ctrl or Meta counts, so one check serves both modifier keys; Shift and Alt are ignored.
 */
val KeyEvent.hasModifierKeyPressed: Boolean get() = isCtrlPressed || isMetaPressed

fun KeyEvent.isKeyDown() = type == KeyEventType.KeyDown

/**
 * Shift is excluded so that Shift+Enter goes to hasBackToPreviousFieldPressed. Ctrl and Meta are
 * not excluded, so Ctrl+Enter matches both this and hasSaveEntryKeyPressed; test the save shortcut
 * first to tell them apart.
 */
val KeyEvent.hasEnterPressed: Boolean
	get() = (key == Key.Enter || key == Key.NumPadEnter) && !isShiftPressed && isKeyDown()

/**
 * Alt is not checked, so Shift+Alt+Enter still matches.
 */
val KeyEvent.hasBackToPreviousFieldPressed: Boolean
	get() = (key == Key.Enter || key == Key.NumPadEnter) &&
			isShiftPressed &&
			!isCtrlPressed &&
			!isMetaPressed &&
			isKeyDown()

/**
 * Plain Left Arrow: matches only when no shift, ctrl, meta or alt modifier is held.
 */
val KeyEvent.hasPlainLeftPressed: Boolean
	get() = key == Key.DirectionLeft &&
			!isShiftPressed &&
			!isCtrlPressed &&
			!isMetaPressed &&
			!isAltPressed &&
			isKeyDown()

val KeyEvent.hasEscapePressed: Boolean get() = key == Key.Escape && isKeyDown()

val KeyEvent.hasDirectionDownPressed: Boolean get() = key == Key.DirectionDown && isKeyDown()

val KeyEvent.hasDirectionUpPressed: Boolean get() = key == Key.DirectionUp && isKeyDown()

val KeyEvent.hasNewEntryKeyPressed: Boolean get() = hasModifierKeyPressed && key == Key.N && isKeyDown()

/**
 * hasEnterPressed already rules out Shift, so Ctrl+Shift+Enter does not count as save.
 */
val KeyEvent.hasSaveEntryKeyPressed: Boolean get() = hasModifierKeyPressed && hasEnterPressed && isKeyDown()

val KeyEvent.hasBillingKeyPressed: Boolean get() = hasModifierKeyPressed && key == Key.B && isKeyDown()

val KeyEvent.hasCommandPaletteKeyPressed: Boolean get() = hasModifierKeyPressed && key == Key.K && isKeyDown()

val KeyEvent.hasF1Pressed: Boolean get() = key == Key.F1 && isKeyDown()

val KeyEvent.hasF2Pressed: Boolean get() = key == Key.F2 && isKeyDown()

val KeyEvent.hasF4Pressed: Boolean get() = key == Key.F4 && isKeyDown()
