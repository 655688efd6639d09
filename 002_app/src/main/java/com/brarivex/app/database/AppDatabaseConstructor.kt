package com.brarivex.app.database

import androidx.room.RoomDatabaseConstructor

// Hands Room the generated database implementation.
object AppDatabaseConstructor : RoomDatabaseConstructor<AppDatabase> {
    /**
     * Room calls this to create the database without reflection.
     */
    override fun initialize(): AppDatabase { return AppDatabase_Impl() }
}
