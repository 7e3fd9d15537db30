/*
 * Room database for CourseStudyLog rows, kept as one file per user. getInstance compares the
 * current user's file name with the open instance's file and, on a mismatch, closes the old
 * instance and builds a new one, so callers always get the current user's database.
 */
package com.galmetra.lib.base.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.galmetra.lib.base.BaseApplication
import com.galmetra.lib.base.GlobalData

@Database(entities = [CourseStudyLog::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getCourseStudyLogDao(): CourseStudyLogDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        // One database file per user
        private val dbName: String
            get() {
                // Every access to dbName, including each getInstance call, throws unless a user
                // with a non-empty id is logged in.
                val key = GlobalData.getInstance().getUserInfo()?.getUserId()
                if (key.isNullOrEmpty()) {
                    throw RuntimeException("数据库异常 - 无用户ID")
                }
                // For example, user id "42" gives the file "42_tbc.db".
                return "${key}_tbc.db"
            }

        fun getInstance(): AppDatabase {
            // Rebuild when the current user's database is not the one open
            if (dbName != instance?.openHelper?.databaseName) {
                synchronized(this) {
                    // Checked again under the lock so that two threads seeing the same stale name
                    // rebuild only once.
                    if (dbName != instance?.openHelper?.databaseName) {
                        instance?.close()
                        instance = buildDatabase()
                    }
                }
            }
            return instance ?: synchronized(this) {
                buildDatabase().also { instance = it }
            }
        }

        private fun buildDatabase(): AppDatabase {
            return Room.databaseBuilder(
                BaseApplication.context,
                AppDatabase::class.java,
                dbName
            ).build()
        }
    }
}
