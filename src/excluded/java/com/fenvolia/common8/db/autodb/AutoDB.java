/*
 * Maps one plain Java class onto one SQLite table, using the class's simple name as both the
 * database file name and the table name. Reflection collects the fields marked with AutoDbColumn,
 * including those of base classes that extend AutoDbEntity, and caches them once. Each column
 * converts between the field, ContentValues and cursor columns: String, Integer, Boolean and Long
 * are stored natively, and other types are stored as Gson JSON text. The id column is the key for
 * select, update and delete. Backup copies the database file, and restore hands DatabaseBackup
 * callbacks to validate, close and count.
 */
package com.fenvolia.common8.db.autodb;

import functions.ColumnFilter;
import sqlhelpers.SqlFilters;
import files.FileWrappers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.fenvolia.common.AppDirectories;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.GsonProvider;
import com.fenvolia.common.ColumnFinder;
import com.fenvolia.common.Util;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.file.IFileWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * This class is designed to handle an SQLite database based on simple POJOs.
 * Example if you have this POJO:
 * class MyThing {
 *	{@literal @}AutoDbColumn(IsId=true)
 *	String id;
 *	{@literal @}AutoDbColumn
 *	String name;
 *  }
 *
 * and a subclass db of AutoDB&lt;MyThing&gt;, you can do this:
 * MyThing thing = db.select("some id"); //get a single thing
 * db.delete(thing); //delete a thing. You can also give an ID here of course.
 * db.insert(thing); //Insert a thing. You can also do insertOrUpdate() with a thing.
 * thing.name += "more string";
 * db.update(thing);
 *
 * The goal is to have a class that can handle the basic selecting, inserting, deleting,
 * updating and querying of simple data.
 *
 * @param <T> Item
 */
public abstract class AutoDB<T> extends SQLiteOpenHelper {
    public static final int LIMIT_ALL = -1;

    //Private Fields
    private Class<T> clss;
    /**
     * Application context taken in the constructor; getContext() reloads it from CommonApplication
     * if it is null.
     */
    private Context context;
    /**
     * Lock held only by select(String); the other queries and writes do not take it.
     */
    private Object sync = new Object();
    /**
     * Id column cached by findIdField(); null until the first lookup.
     */
    private ColumnInfo idField = null;

    /**
     * Subclasses return a new blank item, which fillItem fills by reflection, and a new list that
     * the query methods append to.
     */
    protected abstract T getEmptyItem();
    protected abstract ArrayList<T> getEmptyItems();

    /**
     * Requires clss to carry AutoDbTable, since getAnnotation would return null and the
     * constructor would throw. That Version becomes the helper's schema version, which drives
     * onCreate and onUpgrade.
     */
    public AutoDB(Class<T> clss) {
        super(CommonApplication.getInstance(),getTableNameOf(clss),null,clss.getAnnotation(AutoDbTable.class).Version());
        this.clss = clss;
        context = CommonApplication.getInstance();
    }


    /**
     * Filters the cached columns for the one whose annotation has IsId set and caches the match.
     * If there is none, it reports NoIdFieldException through Util.error. The cast is sound
     * because readFields builds an IdColumnInfo for every IsId column.
     */
    private IdColumnInfo findIdField()
    {
        if (idField == null) {
            idField = (ColumnInfo) ColumnFinder.find(getContext(), getFields(), new ColumnFilter<ColumnInfo, Boolean>() {
                @Override
                public Boolean call(ColumnInfo column) {
                    return column.annotation.IsId();
                }
            });
        }
        if (idField == null)
            Util.error(getContext(), new NoIdFieldException());
        return (IdColumnInfo) idField;
    }

    private String getTableName() {
        return clss.getSimpleName();
    }

    /**
     * Each close has its own try, so a failure closing the cursor still lets the database close.
     * Nulls are skipped and every Throwable is swallowed.
     */
    private void closeQuietly(Cursor cursor, SQLiteDatabase db) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Throwable ignored) {}
        try {
            if (db != null)
                db.close();
        }catch (Throwable ignored) {}
    }

    /**
     * Resolves the same name the constructor gave SQLiteOpenHelper, so this is the live file that
     * backup and restore copy.
     */
    private IFileWrapper getDatabaseFile() {
        Context context = this.context;
        return FileWrappers.fromFile(context, context.getDatabasePath(getTableNameOf(clss)));
    }

    /**
     * Scratch copy in the cache directory that restore uses to hold the current database while a
     * backup is tried.
     */
    private IFileWrapper getCacheFile() {
        return FileWrappers.fromFile(context, new File(context.getCacheDir(), getTableNameOf(clss)));
    }

    /**
     * A null name falls back to the table name; for example, class MyThing gives appDir/MyThing.
     */
    private IFileWrapper getBackupFile(String backupInternalFile) {
        if (backupInternalFile == null)
            backupInternalFile = getTableNameOf(clss);
        File appDirFile = AppDirectories.getAppDirectory(context);
        return FileWrappers.fromFile(context,new File(appDirFile, backupInternalFile));
    }

    /**
     * Built once by getFields; because getFields is synchronized, concurrent first calls do not
     * both reflect over the class.
     */
    private FieldsAndInfos columnFields;

    private synchronized FieldsAndInfos getFields() {
        if (columnFields == null)
            columnFields = readFields(clss);
        return columnFields;
    }

    /**
     * Emits one column per cached field, in list order. For example, id (String) and count
     * (Integer) give CREATE TABLE MyThing (id TEXT ,count NUMBER);. No PRIMARY KEY or other
     * constraint is written.
     */
    private String buildCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append(" (");
        int i=0;
        for (ColumnInfo field : getFields()) {
            if (i>0)
                sb.append(" ,");
            sb.append(field.getColumnName())
                    .append(" ")
                    .append(field.getSqlType());
            i++;
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Static so the constructor can call it inside super(...), before the instance exists; it
     * gives the same name as getTableName().
     */
    private static String getTableNameOf(Class clss) {
        return clss.getSimpleName();
    }

    /**
     * Get all fields with AutoDbColumn annotations.
     * Will recursively check base classes that extend AutoDbEntity as well.
     * @param clss Class to go over
     * @return All fields with the AutoDbColumn annotation.
     */
    private FieldsAndInfos readFields(Class clss)
    {
        // getDeclaredFields includes private fields, so private annotated fields are mapped too.
        Field[] fieldsArray = clss.getDeclaredFields();

        FieldsAndInfos infos = new FieldsAndInfos();

        for (Field fieldCurrent : fieldsArray) {
            AutoDbColumn annotation = fieldCurrent.getAnnotation(AutoDbColumn.class);
            if (annotation != null)
                infos.add(annotation.IsId()?new IdColumnInfo(fieldCurrent, annotation): new ColumnInfo(fieldCurrent, annotation));
        }

        // The subclass's columns come first and the inherited ones are appended after. Recursion
        // continues while the superclass extends AutoDbEntity, which includes AutoDbEntity itself,
        // so its id is collected.
        Class superClass = clss.getSuperclass();
        if (AutoDbEntity.class.isAssignableFrom(superClass))
            infos.addAll(readFields(superClass));
        return infos;
    }

    @Keep
    private class FieldsAndInfos extends ArrayList<ColumnInfo>
    {

    }

    /**
     * Pairs a reflected field with its annotation. It is an inner class so it can use the outer
     * getContext() and getGson().
     */
    private class ColumnInfo {
        public Field field;
        public AutoDbColumn annotation;

        public ColumnInfo(Field field, AutoDbColumn annotation) {
            this.field = field;
            this.annotation = annotation;
        }
        public String getStringValue(Object object) {
            return (String) getFieldValue(object, String.class);
        }
        public Boolean getBooleanValue(Object object) {
            return (Boolean)getFieldValue(object,Boolean.class);
        }
        public Long getLongValue(Object object) {
            return (Long)getFieldValue(object,Long.class);
        }
        /**
         * An empty Name falls back to the field name; for example, Name="title" on field name maps
         * to column title.
         */
        public String getColumnName() {
            return annotation.Name().equals("") ? field.getName() : annotation.Name();
        }

        /**
         * A NULL column returns early and leaves the field as the blank item had it. The cursor
         * must contain the column; the select methods ensure this by passing a null projection.
         */
        public void readValue(Object object, Cursor cursor) {
            Object value = null;
            Class fieldType = field.getType();
            int columnIndex = cursor.getColumnIndex(getColumnName());
            if (cursor.isNull(columnIndex)) {
                return;
            }
            if (fieldType.equals(String.class))
                value = cursor.getString(columnIndex);
            else if (fieldType.equals(Integer.class))
                value = cursor.getInt(columnIndex);
            else if (fieldType.equals(Boolean.class)) {
                // Only 1 reads as true; 0 or any other number reads as false.
                value= cursor.getInt(columnIndex) == 1;
            } else if (fieldType.equals(Long.class))
                value = cursor.getLong(columnIndex);
            else if (fieldType.equals(String[].class))
                value = getGson().fromJson(cursor.getString(columnIndex),String[].class);
            else {
                // Any other type is read as the Gson JSON that putValue wrote.
                String json = cursor.getString(columnIndex);
                value = getGson().fromJson(json, fieldType);
            }
            try {
                // Lets private fields be written.
                if (!field.isAccessible())
                    field.setAccessible(true);
                field.set(object,value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Util.error(getContext(), e);
            }
        }

        /**
         * Mirrors readValue type by type. A Boolean put through ContentValues is stored by SQLite
         * as 1 or 0, which matches readValue's == 1 test.
         */
        public void putValue(ContentValues contentValues, Object object) {
            Class fieldType = field.getType();
            String columnName = getColumnName();
            if (fieldType.equals(String.class))
                contentValues.put(columnName,getStringValue(object));
            else if (fieldType.equals(Integer.class))
                contentValues.put(columnName,getIntegerValue(object));
            else if (fieldType.equals(Boolean.class))
                contentValues.put(columnName,getBooleanValue(object));
            else if (fieldType.equals(Long.class))
                contentValues.put(columnName,getLongValue(object));
            else if (fieldType.equals(String[].class))
                contentValues.put(columnName,getStringArrayJson(object));
            else {
                // Gson turns a null object into the text "null", so the column holds that text
                // rather than SQL NULL; readValue parses it back to null.
                Object fieldObj = getFieldValue(object,fieldType);
                String json = getGson().toJson(fieldObj);
                contentValues.put(columnName,json);
            }
        }

        public String getStringArrayJson(Object object) {
            String[] arr = (String[])getFieldValue(object,String[].class);
            return getGson().toJson(arr);
        }

        public Integer getIntegerValue(Object object) {
            return (Integer)getFieldValue(object,Integer.class);
        }


        /**
         * NUMBER contains none of SQLite's keyword fragments, so it gets NUMERIC affinity and
         * numbers round-trip as numbers.
         */
        public String getSqlType() {
            Class fieldType = field.getType();
            if (fieldType.equals(String.class))
                return "TEXT";
            else if (fieldType.equals(Integer.class))
                return "NUMBER";
            else if (fieldType.equals(Boolean.class))
                return "NUMBER";
            else if (fieldType.equals(Long.class))
                return "NUMBER";
            else if (fieldType.equals(String[].class))
                return "TEXT";
            else
                return "TEXT";
        }


        /**
         * On an access failure it reports through Util.error and returns null.
         */
        public Object getFieldValue(Object object, Class fieldType) {
            Object value = null;
            try {
                if (!field.isAccessible())
                    field.setAccessible(true);

                value = field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Util.error(getContext(), e);
            }
            return value;
        }
    }

    /**
     * Because getStringValue is overridden, any read of the id (by insert, update, delete(T) or
     * insertOrUpdate) can assign a new id to the item.
     */
    private class IdColumnInfo extends ColumnInfo {
        public IdColumnInfo(Field field, AutoDbColumn annotation) {
            super(field, annotation);
        }

        //Generates a random id when the item has none and AutoGenerateId is set, and keeps it in the item
        @Override
        public String getStringValue(Object object) {
            String value = super.getStringValue(object);
            if (value == null && annotation.AutoGenerateId()) {
                value = UUID.randomUUID().toString();
                try {
                    // The field is already accessible here, because super.getStringValue made it
                    // so.
                    field.set(object, value);
                } catch (IllegalAccessException e) {
                    Util.error(getContext(), e);
                }
            }
            return value;
        }
    }

    private String getIdValue(Object object) {
     return findIdField().getStringValue(object);
    }


    //Transaction Area
    /**
     * Insert a row into the DB.
     * @param item the item to insert.
     */
    public void insert(T item) {
        // fillContentValues reads the id through IdColumnInfo, so an item without an id gets a
        // UUID before the row is written, unless AutoGenerateId is false.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        fillContentValues(values, item);
        // Inserting Row
        db.insert(getTableName(), null, values);
    }
    /**
     * Looks up the id first. An item with no id gets one generated, select finds nothing, and the
     * item is inserted. A blank id also leads to insert, because select returns null for it.
     */
    public void insertOrUpdate(T item){
        if(select(getIdValue(item)) == null)
            insert(item);
        else
            update(item);
    }
    /**
     * Each item is a separate insert call with no surrounding transaction.
     */
    public void insertAll(Collection<T> items) {
        for (T item : items) {
            insert(item);
        }
    }
    /**
     * Rewrites every mapped column, the id included, on the rows whose id matches; if no row
     * matches, nothing changes.
     */
    public void update(T item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        fillContentValues(values, item);
        // updating row
        ColumnInfo fieldId = findIdField();
        db.update(getTableName(), values, fieldId.getColumnName() + " = ?",
                new String[] { fieldId.getStringValue(item) });
    }


    /**
     * readValue and putValue both use this, so an override changes JSON handling in both
     * directions.
     */
    protected Gson getGson() {
        return GsonProvider.getGson();
    }

    protected void fillItem(T item, Cursor cursor) {
        for (ColumnInfo fieldCurrent : getFields()) {
            fieldCurrent.readValue(item, cursor);
        }
    }

    protected void fillContentValues(ContentValues values, T item) {
        for (ColumnInfo fieldCurrent : getFields()) {
            fieldCurrent.putValue(values, item);
        }
    }


    /**
     * Delete T from the DB
     *
     * @param item
     *            T that should be deleted
     */
    public void delete(T item) {
        // An item without an id gets a fresh UUID here, so no row matches and nothing is deleted.
        String id = findIdField().getStringValue(item);
        delete(id);
    }

    /**
     * Delete from the DB by ID
     *
     * @param id
     *            The Id of the item to delete
     */
    public void delete(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(getTableName(), findIdField().getColumnName() + " = ?",
                new String[] { id });
    }

    /**
     * A null where clause removes every row of the table.
     */
    public int clear() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(getTableName(), null,
                null);
    }

    /**
     * Delete all T where field X is smaller than value Y
     */
    public int deleteWhereSmallerThen(String field, long value) {
        // field is written into the SQL text as a column name, while value is bound as an
        // argument; for example, ("time", 1000) gives "time < ?" with "1000".
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(getTableName(), field + " < ?",
                new String[] { Long.toString(value)});
    }

    /**
     * The selection text and its arguments are both built by SqlFilters from the same pairs.
     */
    public int deleteWithFilter(Pair<String,String>... fields) {
        String selection = SqlFilters.getWhere(fields);
        String[] selectionArgs = SqlFilters.getWhereArgs(fields);
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(getTableName(),
                selection,
                selectionArgs);
    }

    /**
     * Select a T from the database
     *
     * @param id
     *            ID of the object to select
     * @return The selected T
     */
    public T select(String id){
        // A null or whitespace-only id returns null without querying.
        if (Util.isNullOrWhiteSpace(id))
            return null;

        T item = null;
        synchronized (sync) {
            Cursor cursor = null;
            try {
                ColumnInfo fieldId = findIdField();
                cursor = getReadableDatabase().query(getTableName(),
                        null, fieldId.getColumnName() + " = ?",
                        new String[]{id}, null, null, null, null);
                // selectFromCursor advances the cursor, which ends this loop. If several rows
                // share the id, the last one read is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                    item = selectFromCursor(cursor);
            } catch (SQLiteException e) {
                // Rethrown to the caller, unlike the other queries, which report errors through
                // Util.error.
                throw e;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return item;
    }

    /**
     * Get all T items in the database.
     *
     * @return All T items in the database
     */
    public ArrayList<T> selectAll() {
        ArrayList<T> items = getEmptyItems();


        Cursor cursor = null;
        try {
            // A DISTINCT query over all columns, so fully identical rows appear once. On a SQLite
            // error, the rows read so far are returned.
            cursor = getReadableDatabase().query(true, getTableName(),
                    null, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
                items.add(selectFromCursor(cursor));
        } catch (SQLiteException e) {
            Util.error(getContext(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return items;
    }

    protected ArrayList<T> selectWithFilter(Pair<String, String>... fields) {
        return selectWithFilter(false, false, fields);
    }

    /**
     * desc is stored as the map value for field and turned into ORDER BY text by
     * SqlFilters.getOrderBy.
     */
    protected ArrayList<T> selectWithOrder(String field, String desc) {
        HashMap<String,String> orderBy = new HashMap<>();
        orderBy.put(field, desc);
        return selectWithOrder(orderBy);
    }

    protected ArrayList<T> selectWithOrder(HashMap<String,String> orderBy) {
        return selectWithFilter(false, false, orderBy, null);
    }

    protected T selectFirstWithFilter(Pair<String,String>... fields) {
        ArrayList<T> filtered = selectWithFilter(fields);
        if (filtered.size() > 0) {
            return filtered.get(0);
        }
        return null;
    }

    protected ArrayList<T> selectWithFilter(boolean between, boolean like, Pair<String,String>... fields) {
        return selectWithFilter(between, like, null, fields);
    }

    protected ArrayList<T> selectWithFilter(boolean between, boolean like, HashMap<String,String> orderBy, Pair<String,String>... fields) {
        return selectWithFilter(between,like,orderBy,null,fields);
    }

    protected ArrayList<T> selectWithFilter(boolean between, boolean like, HashMap<String,String> orderBy, Pair<String,Integer>[] booleanFields, Pair<String,String>... fields) {
        return selectWithFilter(between,like,orderBy,booleanFields,null,fields);
    }

    /**
     * Every shorter overload ends here, with false for between and like and null for the parts it
     * lacks. A null limit adds no LIMIT. Where, arguments and order text all come from SqlFilters.
     * The query is DISTINCT over all columns, and a SQLite error returns the rows read so far.
     */
    protected ArrayList<T> selectWithFilter(boolean between, boolean like, HashMap<String,String> orderBy, Pair<String,Integer>[] booleanFields, Integer limit, Pair<String,String>... fields) {
        ArrayList<T> items = getEmptyItems();

        String selection = SqlFilters.getFilteredWhere(between, like, booleanFields, fields);
        String[] args = SqlFilters.getFilteredWhereArgs(between, fields);
        String orderByString = SqlFilters.getOrderBy(orderBy);
        String limitString = limit == null?null:Integer.toString(limit);
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(true, getTableName(),
                    null, selection, args, null, null, orderByString, limitString);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
                items.add(selectFromCursor(cursor));
        } catch (SQLiteException e) {
            Util.error(getContext(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return items;
    }

    /**
     * Select a T from the cursor
     *
     * @param cursor
     *            The cursor that is currently pointed to the T
     * @return The selected T
     */
    public T selectFromCursor(Cursor cursor) {
        // Moves the cursor to the next row, so the loops that call this never advance the cursor
        // themselves.
        T item = getEmptyItem();
        fillItem(item, cursor);
        cursor.moveToNext();
        return item;
    }

    /**
     * Get all distinct values of a field.
     * Not sorted in any way
     * @return All distinct values
     */
    public ArrayList<String> selectDistinct(String field) {
        // field is a column name placed in the projection; each value is read as a string.
        ArrayList<String> results = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(true, getTableName(), new String[]{field},
                    null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String value = cursor.getString(cursor.getColumnIndex(field));
                results.add(value);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            Util.error(getContext(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return results;
    }

    /**
     * Get count of elements
     * @return the count
     */
    public int count() {
        // Returns the single count(*) value. After a reported SQLite error it falls through to 0,
        // so 0 can also mean the query failed.
        String countQuery = String.format("SELECT count(*) from " + getTableName());
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(countQuery, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (SQLiteException e) {
            Util.error(getContext(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    //Backup Area
    public Context getContext() {
        if (context == null)
            context = CommonApplication.getInstance();
        return context;
    }

    public String backup() throws IOException {
        return backup(null);
    }

    /**
     * Creates the parent directories, copies the live database file over the backup location, and
     * returns that path.
     */
    public String backup(String backupInternalFile) throws IOException {
        IFileWrapper backupFile = getBackupFile(backupInternalFile);
        IFileWrapper backupDir = backupFile.getParentFile();
        if (backupDir!=null)
            backupDir.mkdirs(context);
        DatabaseBackup.copyFile(getDatabaseFile(), backupFile);
        return backupFile.getAbsolutePath();
    }
    public boolean canRestore(String backupInternalFile) {
        return getBackupFile(backupInternalFile).exists();
    }

    /**
     * Unlike backup and canRestore, the name is not passed through getBackupFile; DatabaseBackup
     * resolves it with FileWrappers.fromPath. The result is the row count of the restored table.
     */
    public Integer restore(String backupInternalFile) throws IOException {
        return DatabaseBackup.restoreBackup(context, backupInternalFile, this::isValid,this::count,this::closeDatabase,getDatabaseFile(),getCacheFile());
    }
    /**
     * Closes the open connection and reopens it, so the freshly copied file is the one read. Every
     * row is then mapped. Only SQLiteException yields false; other exceptions propagate, and
     * restoreBackup treats them as failure too.
     */
    public Boolean isValid() {
        ArrayList<T> items = getEmptyItems();
        SQLiteClosable db = getReadableDatabase();
        if (db != null)
            db.close();
        SQLiteDatabase dbReadable = getReadableDatabase();
        Cursor cursor = null;
        try {
            //noinspection UnusedAssignment
            cursor = dbReadable.query(true, getTableName(), null,
                    null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
                items.add(selectFromCursor(cursor));

        } catch (SQLiteException e) {
            return false;
        }
        finally {
            closeQuietly(cursor,dbReadable);
        }


        return true;
    }

    /**
     * Opens the database if needed, then closes it quietly.
     */
    public void closeDatabase() {
        closeQuietly(null,getReadableDatabase());
    }


    //Override Area
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created.
        db.execSQL(buildCreateTableSql());
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // With write-ahead logging off, data stays in the main database file, which is the single
        // file that backup and restore copy.
        super.onConfigure(db);
        //Make sure this only is called on API version 16 or higher
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Offers every column to SqlFilters.addColumnIfNeeded, together with its annotation
        // Version and the old schema version. Columns are never dropped here. A "duplicate column
        // name" error is only logged; any other SQLite error propagates.
        for (ColumnInfo field : getFields()) {
            try {
                SqlFilters.addColumnIfNeeded(db, field.getColumnName(), getTableName(), field.annotation.Version(), oldVersion, field.getSqlType());
            }catch (SQLiteException e) {
                String message = e.getMessage();
                if (message == null || !message.contains("duplicate column name"))
                    throw e;
                Log.v("AUTODB",e.toString());
            }

        }
    }
}
