package com.brarivex.app.settlement

/**
 * Where a bill stands after settlement (see [SettlementEngine.dueStateOf]).
 */
enum class BillDueState {
    /** Nothing actually owed against it right now. */
    SETTLED,
    /** Partly relieved — some of the bill is settled, a remainder is owed. */
    PART_DUE,
    /** Nothing relieved it and the full amount remains. */
    FULL_DUE
}
