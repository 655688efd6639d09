package com.brarivex.app.ui.settings

/** Orders rows so active routes sort ahead of inactive ones. */
internal val activeFirst: Comparator<BeatRowUiState> = compareByDescending { it.isActive }
