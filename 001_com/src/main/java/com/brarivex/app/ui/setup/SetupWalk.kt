package com.brarivex.app.ui.setup

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.listSaver

/**
 * State of the setup walk that the system doesn't report back, kept saveable so
 * it survives a rotation.
 */
data class SetupWalk(
    /** Items learned to be blocked by the system; they are sent to Settings
     *  instead of being asked again. */
    val blocked: Set<SetupItem> = emptySet(),
    /** Items refused once with no rationale shown before or after; a further
     *  refusal of one of them marks it blocked. */
    val backedOut: Set<SetupItem> = emptySet(),
    /** The item last asked for, so the walk can continue once its answer arrives. */
    val awaiting: SetupItem? = null,
) {
    fun status(item: SetupItem, granted: Boolean): SetupStatus = when {
        granted -> SetupStatus.GRANTED
        item in blocked -> SetupStatus.BLOCKED
        else -> SetupStatus.ASK
    }

    /**
     * The step to put on screen next, or Done once nothing is left to ask. Asking
     * records the item as awaited; every other outcome clears it.
     */
    fun next(rows: List<SetupRow>): Pair<SetupWalk, SetupStep?> {
        val row = rows.firstOrNull { it.status != SetupStatus.GRANTED }
            ?: return copy(awaiting = null) to SetupStep.Done
        return when (row.status) {
            SetupStatus.BLOCKED -> copy(awaiting = null) to SetupStep.OpenSettings(row.item)
            else -> copy(awaiting = row.item) to SetupStep.Ask(row.item)
        }
    }

    fun answered(item: SetupItem, answer: PromptAnswer, rows: List<SetupRow>): Pair<SetupWalk, SetupStep?> =
        if (answer.granted) {
            val cleared = copy(
                blocked = blocked - item,
                backedOut = backedOut - item,
            )
            // Only the answer to the awaited item moves the walk on.
            if (awaiting == item) cleared.next(rows) else cleared to null
        } else {
            // A refusal with no rationale afterwards is taken as blocked when the
            // rationale had already been shown, when the dialog closed faster than
            // anyone could answer, or when the item was refused this way before.
            val refused = !answer.rationaleAfter &&
                (answer.rationaleBefore || answer.elapsedMs < SILENT_REFUSAL_MS || item in backedOut)
            val walk = when {
                refused -> copy(blocked = blocked + item, backedOut = backedOut - item)
                answer.rationaleAfter -> this
                else -> copy(backedOut = backedOut + item)
            }
            walk.copy(awaiting = null) to null
        }

    /**
     * Called on return from Settings. Only the battery setting is followed up
     * here: once it is granted the walk moves on, otherwise the awaited item is
     * cleared.
     */
    fun resumed(rows: List<SetupRow>): Pair<SetupWalk, SetupStep?> {
        if (awaiting != SetupItem.BACKGROUND_SYNC) return this to null
        val batteryAnswered = rows.any {
            it.item == SetupItem.BACKGROUND_SYNC && it.status == SetupStatus.GRANTED
        }
        return if (batteryAnswered) next(rows) else copy(awaiting = null) to null
    }

    companion object {
        /** Refusals faster than this are taken as the dialog never having been shown. */
        const val SILENT_REFUSAL_MS = 500L

        val Saver: Saver<SetupWalk, Any> = listSaver(
            save = { walk ->
                listOf(walk.awaiting?.name.orEmpty()) +
                    walk.blocked.map { "B:${it.name}" } +
                    walk.backedOut.map { "O:${it.name}" }
            },
            restore = { saved ->
                fun tagged(tag: String) = saved.drop(1)
                    .filter { it.startsWith(tag) }
                    .mapNotNull { stored -> SetupItem.entries.find { it.name == stored.removePrefix(tag) } }
                    .toSet()
                SetupWalk(
                    blocked = tagged("B:"),
                    backedOut = tagged("O:"),
                    awaiting = SetupItem.entries.find { it.name == saved.first() },
                )
            },
        )
    }
}
