package com.brarivex.app.ui.settings

/** Active routes first, ties broken by route name. */
internal val activeFirstThenByName: Comparator<BeatRowUiState> = activeFirst.thenBy { it.name }
