/*
 * Saves the editor's scheme by building a SchemeEntity and its rebate slab rows and passing them,
 * with the selected item ids, to the repository. It then resets the editor. Fields that do not
 * apply to the chosen type or target basis are stored as null.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.WindowReset
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeSlabEntity
import java.util.UUID

/**
 * The form is cleared only after the repository call returns, so an exception thrown by that call
 * leaves the editor unchanged.
 */
internal suspend fun SchemesViewModel.saveScheme(
    e: SchemeEditorState,
    isTargetBased: Boolean,
    lineDiscountValue: Double?,
    rebateSlabs: List<ParsedRebateSlab>,
) {
    // A blank id marks a new scheme, which gets a fresh UUID; otherwise the existing id is kept.
    val schemeId = if (e.id.isBlank()) UUID.randomUUID().toString() else e.id
    // The window unit is MONTH only for calendar resets; any other target-based scheme keeps a
    // null unit.
    val scheme = SchemeEntity(
        id = schemeId,
        name = e.name.trim(),
        type = e.type,
        channel = e.channel,
        startDate = e.startDate,
        endDate = if (e.noEndDate) null else e.endDate,
        targetBasis = if (isTargetBased) e.targetBasis else null,
        targetWindowLength = if (isTargetBased) e.windowChoice.length else null,
        targetWindowUnit = if (isTargetBased && e.windowChoice.reset == WindowReset.CALENDAR) PeriodUnit.MONTH else null,
        targetWindowReset = if (isTargetBased) e.windowChoice.reset else null,
        lineDiscountValue = lineDiscountValue,
        lineDiscountMode = if (e.type == SchemeType.LINE_DISCOUNT) e.lineDiscountMode else null,
    )
    // Each slab gets a new UUID on every save.
    val slabs = rebateSlabs.map {
        SchemeSlabEntity(
            id = UUID.randomUUID().toString(),
            schemeId = schemeId,
            minThreshold = it.minThreshold,
            rebateValue = it.rebateValue,
            rebateMode = it.mode,
        )
    }
    schemeRepository.saveScheme(scheme, slabs, e.selectedItemIds.toList())
    _form.value = SchemeEditorState()
    _editing.value = false
    _message.value = "Scheme saved"
}
