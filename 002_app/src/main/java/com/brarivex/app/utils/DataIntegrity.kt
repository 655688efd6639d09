package com.brarivex.app.utils

// ============================================
// DATA INTEGRITY
// ============================================

/**
 * Reports a data-integrity anomaly — a situation that indicates corrupt or
 * inconsistent persisted data (e.g. a document referencing an entity by name
 * that no longer exists in the database).
 *
 * It always logs a visible warning at the point of detection so the anomaly
 * cannot pass silently.
 *
 * @param context identifies the document / operation and the missing reference.
 */
fun reportDataIntegrityIssue(context: String) {
    // Writes to standard output only and never throws, so the calling operation carries on after
    // the anomaly is reported.
    println("DATA INTEGRITY ISSUE: $context")
}
