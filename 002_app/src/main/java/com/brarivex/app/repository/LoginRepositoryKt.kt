@file:JvmName("LoginRepositoryKt")

package com.brarivex.app.repository

/**
 * Turns a local database failure into the sentence shown on the login screen.
 */
fun localDatabaseFailure(e: Exception): String =
    "Signed in, but this computer could not open its local data. Close Distro and " +
        "open it again; if this keeps happening, call support and mention " +
        "\"${e::class.simpleName}\"."
