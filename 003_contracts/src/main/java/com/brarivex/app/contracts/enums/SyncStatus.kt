package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

@Serializable
enum class SyncStatus { PENDING, IN_PROGRESS, SYNCED, FAILED
  /**
   * The semicolon ends the entry list so members can follow.
   */
  ;
    // Only PENDING and FAILED records may be edited
    val isEditable: Boolean get() = listOf(SyncStatus.PENDING, SyncStatus.FAILED)
      .contains(this) }
