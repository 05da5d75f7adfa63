/*
 * Keeps document records in one SQLite table. values maps a record's accessors to columns for
 * insert and update, and read maps a cursor row back into a record. update and delete find the row
 * by the record's id.
 */
package data.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import data.db.bean.PhotoDaoBean

/** The saved documents: one row per top-level record; folders keep their children as JSON. */
class PhotoDatabase(context: Context) : SQLiteOpenHelper(context, "photo.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE photo (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, path TEXT, " +
                "level INTEGER, is_folder INTEGER, images_json TEXT, children_json TEXT, create_time INTEGER, " +
                "modify_time INTEGER, card_type TEXT)"
        )
    }

    /**
     * Runs only when the version number passed to the constructor is raised.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores a new row and returns its id; the record's own id is not used. */
    fun insert(bean: PhotoDaoBean): Long = writableDatabase.insert("photo", null, values(bean))

    /**
     * Matches on dbId, which is 0 for a record without an id; no inserted row has id 0, so nothing
     * changes and 0 is returned.
     */
    fun update(bean: PhotoDaoBean): Int =
        writableDatabase.update("photo", values(bean), "id = ?", arrayOf(bean.dbId.toString()))

    /**
     * Uses the same id rule as update and returns the number of rows removed.
     */
    fun delete(bean: PhotoDaoBean): Int = writableDatabase.delete("photo", "id = ?", arrayOf(bean.dbId.toString()))

    fun query(id: Int): PhotoDaoBean? =
        readableDatabase.query("photo", null, "id = ?", arrayOf(id.toString()), null, null, null).use {
            // Returns null when no row has that id.
            if (it.moveToFirst()) read(it) else null
        }

    fun queryAll(): MutableList<PhotoDaoBean> =
        readableDatabase.query("photo", null, null, null, null, null, "id").use {
            val list = mutableListOf<PhotoDaoBean>()
            while (it.moveToNext()) list.add(read(it))
            list
        }

    /**
     * Fields not listed here, such as the selection and upload flags, are not stored.
     */
    private fun values(bean: PhotoDaoBean) = ContentValues().apply {
        put("name", bean.name)
        put("type", bean.type)
        put("path", bean.path)
        put("level", bean.level)
        put("is_folder", if (bean.isFolder) 1 else 0)
        put("images_json", bean.imagesJson)
        put("children_json", bean.childrenJson)
        put("create_time", bean.createTime)
        // getModifyTime falls back to createTime, so a record that was never changed is stored
        // with its creation time as its modify time.
        put("modify_time", bean.modifyTime)
        put("card_type", bean.cardType)
    }

    private fun read(c: Cursor) = PhotoDaoBean().apply {
        id = c.getLong(c.getColumnIndexOrThrow("id"))
        name = c.getString(c.getColumnIndexOrThrow("name"))
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        path = c.getString(c.getColumnIndexOrThrow("path"))
        level = c.getInt(c.getColumnIndexOrThrow("level"))
        // Any value other than 1 reads as not a folder.
        isFolder = c.getInt(c.getColumnIndexOrThrow("is_folder")) == 1
        imagesJson = c.getString(c.getColumnIndexOrThrow("images_json"))
        childrenJson = c.getString(c.getColumnIndexOrThrow("children_json"))
        createTime = c.getLong(c.getColumnIndexOrThrow("create_time"))
        modifyTime = c.getLong(c.getColumnIndexOrThrow("modify_time"))
        cardType = c.getString(c.getColumnIndexOrThrow("card_type"))
    }
}
