package com.brarivex.app.contracts.bookimport

/**
 * How bad an issue is: [ERROR], [WARNING] or [NOTE].
 */
enum class IssueSeverity { ERROR, WARNING, NOTE }
