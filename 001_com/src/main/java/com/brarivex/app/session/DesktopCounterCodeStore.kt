package com.brarivex.app.session

import com.brarivex.app.contracts.licensing.CounterCodePolicy
import com.brarivex.app.numbering.CounterIdentity
import java.util.prefs.Preferences

/**
 * Desktop counter code store backed by `java.util.prefs.Preferences`. Also the [CounterIdentity]
 * the desktop numbering service injects; its `counterCode()` returns a blank string when no valid
 * code is stored.
 */
class DesktopCounterCodeStore(prefsNode: String = "com/brarivex/app/desktop_counter") : CounterIdentity {

    /**
     * Keys live under this node per OS user, so nodes with different names never see each other's
     * code.
     */
    private val prefs = Preferences.userRoot().node(prefsNode)

    /** Stores a shape-valid counter code; a malformed value is stored as blank. */
    fun store(code: String) {
        prefs.put(KEY_COUNTER_CODE, if (CounterCodePolicy.isValid(code)) code else "")
        // Flush so the code is written to the backing store now.
        prefs.flush()
    }

    override fun counterCode(): String {
        val stored = prefs.get(KEY_COUNTER_CODE, "")
        // Validates again on read, so a stored value that fails the policy comes back blank.
        return if (CounterCodePolicy.isValid(stored)) stored else ""
    }

    fun clear() {
        prefs.remove(KEY_COUNTER_CODE)
        prefs.flush()
    }

    private companion object {
        const val KEY_COUNTER_CODE = "counter_code"
    }
}
