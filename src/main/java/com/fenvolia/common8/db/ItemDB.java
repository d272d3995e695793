/*
 * Maps items to rows of one SQLite table through SQLiteOpenHelper. Subclasses supply the table
 * name, the extra columns, how an item fills ContentValues and how a cursor row fills an item.
 * This class builds the CREATE TABLE, WHERE and ORDER BY text and runs the inserts, updates,
 * deletes and queries. Rows are keyed by a text id column taken from the item's adapter id. Every
 * item read goes through selectFromCursor, which also moves the cursor on. Backup and restore
 * close the helper, then copy the database file to or from a folder on external storage.
 */
package com.fenvolia.common8.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Pair;

import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table built by getCreateTableString() comes from getTableName, addSpecificColumns,
 * addForeignKeys and includeNameColumn, so these must agree with the columns written by
 * fillContentValues and read by fillItem.
 */
public abstract class ItemDB<TArrayList extends ArrayList<TItem>,TItem extends ArrayListAdapterItem<TArrayList,TItem,TControl>,TControl extends ArrayListAdapterControl<TItem,TArrayList,TControl>> extends SQLiteOpenHelper {
	
	/**
	 * The name column exists only when includeNameColumn() returns true; insert, both updates and
	 * selectFromCursor check that same flag before touching it.
	 */
	protected static final String COLUMN_NAME = "name";
	/**
	 * Key column, created first as TEXT in every table built here; single-row select, update and
	 * delete all match on it.
	 */
	protected static final String COLUMN_ID = "id";
	/**
	 * Lock taken only by select(String); the other queries and all writes run without it.
	 */
	private Object sync = new Object();
	/**
	 * Name handed to SQLiteOpenHelper; also used to find the live file and as the default backup
	 * file name.
	 */
	private String databaseName;
	
	// ===========================================================================================================
	// Creation
	// ===========================================================================================================
	
	protected static String getCreateTableString(String tableName, Action<StringBuilder> addSpecificColumns){
		return getCreateTableString(tableName, addSpecificColumns, false);
	}
	
	protected static String getCreateTableString(String tableName, Action<StringBuilder> addSpecificColumns, boolean addNameColumn){
		return getCreateTableString(tableName, addSpecificColumns, null, addNameColumn);
	}
	
	protected static String getCreateTableString(String tableName, Action<StringBuilder> addSpecificColumns, Action<StringBuilder> addForeignKeys){
		return getCreateTableString(tableName, addSpecificColumns, addForeignKeys, false);
	}
	
	/**
	 * Builds the statement in a fixed order: id, then the optional name, then the subclass
	 * columns, then the foreign keys. Each column helper starts with a comma, which is why id must
	 * come first. Example: table t, name on, specific columns adding int x, no keys gives "CREATE
	 * TABLE t (id TEXT,name TEXT,x INTEGER);".
	 */
	protected static String getCreateTableString(String tableName, Action<StringBuilder> addSpecificColumns, Action<StringBuilder> addForeignKeys, boolean addNameColumn){
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(tableName);
		sb.append(" (");
		sb.append(COLUMN_ID);
		sb.append(" TEXT");
		if(addNameColumn)
			addTextColumn(sb, COLUMN_NAME);
		// addSpecificColumns is always run and must not be null; addForeignKeys may be null and is
		// then skipped.
		addSpecificColumns.run(sb);
		if(addForeignKeys!=null)
			addForeignKeys.run(sb);
		sb.append(");");
		return sb.toString();
	}
	
	/**
	 * path becomes the helper's database name, with no cursor factory. The file is opened only on
	 * a later getReadableDatabase or getWritableDatabase call.
	 */
	protected ItemDB(Context context, String path, int version) {
		super(context, path, null, version);
		this.context = context;
		this.databaseName = path;
	}
	
	public static void onUpgradeNewTextColumn(SQLiteDatabase db, String column, String tableName, int currentVersion, int oldVersion){
		onUpgradeNewColumn(db, column, tableName, currentVersion, oldVersion, "TEXT");
	}
	
	public static void onUpgradeNewIntColumn(SQLiteDatabase db, String column, String tableName, int currentVersion, int oldVersion){
		onUpgradeNewColumn(db, column, tableName, currentVersion, oldVersion, "INTEGER");
	}
	
	public static void onUpgradeNewNumberColumn(SQLiteDatabase db, String column, String tableName, int currentVersion, int oldVersion){
		onUpgradeNewColumn(db, column, tableName, currentVersion, oldVersion, "NUMBER");
	}
	
	/**
	 * Runs the ALTER only when oldVersion is below currentVersion. With oldVersion 3 and
	 * currentVersion 5 the column is added; with 5 and 5 it is skipped.
	 */
	public static void onUpgradeNewColumn(SQLiteDatabase db, String column, String tableName, int currentVersion, int oldVersion, String type){
		if(oldVersion<currentVersion){
			db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN "+column+" " + type+";");
		}
	}
	
	/**
	 * Same version rule as onUpgradeNewColumn: the create statement runs only when oldVersion is
	 * below currentVersion.
	 */
	public static void onUpgradeNewTable(SQLiteDatabase db, String createTableString, int currentVersion, int oldVersion){
		if(oldVersion<currentVersion){
			db.execSQL(createTableString);
		}
	}
	
	protected static void addBlobColumn(StringBuilder sb, String columnName){
		sb.append("," + columnName + " BLOB");
	}
	
	protected static void addTextColumn(StringBuilder sb, String columnName){
		sb.append("," + columnName + " TEXT");
	}

	protected static void addIntColumn(StringBuilder sb, String columnName){
		sb.append("," + columnName + " INTEGER");
	}
	
	/**
	 * Booleans are stored as INTEGER; getBoolean reads them back by comparing with 1.
	 */
	protected static void addBoolColumn(StringBuilder sb, String columnName){
		addIntColumn(sb, columnName);
	}
	
	protected static void addNumberColumn(StringBuilder sb, String columnName){
		sb.append("," + columnName + " NUMBER");
	}
	
	/**
	 * Meant for addForeignKeys overrides. Those run after all columns, so the constraint clauses
	 * land after the column definitions, where SQLite expects table constraints.
	 */
	protected static void addForeignKey(StringBuilder sb, String currentTableColumn, String otherTableName, String otherTableColumn){
		sb.append(", FOREIGN KEY(" + currentTableColumn + ") REFERENCES " + otherTableName + "(" + otherTableColumn + ")");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs every statement from getCreateTableStrings, in list order, when the helper creates
		// a new database file.
		final ArrayList<String> createTableStrings = getCreateTableStrings();
		for (String createTableString : createTableStrings) {
			db.execSQL(createTableString);
		}
	}
	
	/**
	 * The default creates only this helper's own table; an override can return further statements
	 * for onCreate to run.
	 */
	protected ArrayList<String> getCreateTableStrings() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(getCreateTableString());
		return list;
	}
	
	// ===========================================================================================================
	// Deletion
	// ===========================================================================================================

	public int clear(){
		// Deletes every row of the table and returns how many were removed.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(getTableName(), null, null);
	}
	
	public void delete(TItem item){
		// Uses the item's adapter id as text, the same value insert writes to the id column.
		delete(item.getAdapterItemId().toString());
	}
	
	public void delete(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = COLUMN_ID + " = ?";
		String[] selectionArgs = { id };
		db.delete(getTableName(), selection, selectionArgs);
	}

	/**
	 * Selection and args come from the same pairs, so the '?' placeholders line up with the args.
	 * A pair with a null value becomes IS NULL and adds no arg.
	 */
	public int deleteWithFilter(Pair<String, String>... columns){
		String selection = getWhereString(columns);
		String[] selectionArgs = getWhereArgs(columns);
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(getTableName(), selection, selectionArgs);
	}
	
	// ===========================================================================================================
	// Update
	// ===========================================================================================================
	
	public int updateWithFilter(TItem item, Pair<String, String>... columns){
		// Writes the item's name (if used) and subclass values, but not its id, to every row
		// matching the filter, and returns the number of rows changed.
		String selection = getWhereString(columns);
		String[] selectionArgs = getWhereArgs(columns);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		fillContentValuesWithNameIfNeeded(item, cv);
		return db.update(getTableName(), cv, selection, selectionArgs);
	}
	/**
	 * No id goes into the ContentValues, so the matched row keeps its key and only the name and
	 * subclass values change.
	 */
	public void update(TItem item){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		fillContentValuesWithNameIfNeeded(item, cv);
		String selection = COLUMN_ID + " = ?";
		String[] selectionArgs = { item.getAdapterItemId().toString() };
		db.update(getTableName(), cv, selection, selectionArgs);
	}
	// ===========================================================================================================
	// Insertion
	// ===========================================================================================================

	public void fillContentValuesWithNameIfNeeded(TItem item, ContentValues cv) {
		// Shared by insert and both updates, so the name column is written exactly when
		// includeNameColumn() says the table has it.
		if(includeNameColumn())
			cv.put(COLUMN_NAME, item.getName());
		fillContentValues(cv, item);
	}
	
	/**
	 * The existence check and the write are separate statements. The choice between insert and
	 * update depends on what select finds at that moment.
	 */
	public void insertOrUpdate(TItem item){
		final TItem selected = select(item.getAdapterItemId().toString());
		if(selected==null)
			insert(item);
		else
			update(item);
	}
	
	public void insert(TItem item){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The id is written only here; the update paths never rewrite it.
		cv.put(COLUMN_ID, item.getAdapterItemId().toString());
		fillContentValuesWithNameIfNeeded(item, cv);
		db.insert(getTableName(), null, cv);
	}
	
	/**
	 * Inserts one at a time with no existence check. The table built here has no key constraint on
	 * id, so an item already stored gets a second row with the same id.
	 */
	public void insertAll(TArrayList items){
		for (TItem item : items) {
			insert(item);
		}
	}
	
	// ===========================================================================================================
	// Selecting
	// ===========================================================================================================

	public TItem select(String id) {
		TItem item = null;
		Cursor cursor = null;
		// Only this read holds the lock. If several rows share the id, the loop overwrites item
		// each time and keeps the last one.
		synchronized (sync) {
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				String selection = COLUMN_ID + " = ?";
				String[] selectionArgs = { id };
				cursor = db.query(getTableName(), null, selection, selectionArgs,
						null, null, null, null);
				// On no match the cursor starts after the last row, so the loop is skipped and
				// null is returned.
				cursor.moveToFirst();
				// selectFromCursor advances the cursor
				while (!cursor.isAfterLast()) {
					item = selectFromCursor(cursor);
				}
			} catch (SQLiteException ex) {
				// Unlike the list queries, a failure here reaches the caller instead of
				// notifyException; the finally block still closes the cursor.
				throw ex;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return item;
	}

	protected TItem selectFirstWithFilter(Pair<String, String>... columns) {
		TArrayList selected = selectWithFilter(columns);
		// Returns null when nothing matches. The full filtered query still runs even though only
		// the first row is kept.
		return selected.size()>0?selected.get(0):null;
	}
	
	protected TArrayList selectWithFilter(Pair<String, String>... columns) {
		return selectWithFilter(false, false, columns);
	}

	protected TArrayList selectWithFilter(boolean like, boolean caseInsensitive, Pair<String, String>... columns) {
		return selectWithFilter(like, caseInsensitive,null, columns);
	}
	
	protected TArrayList selectWithFilter(boolean like, boolean caseInsensitive, HashMap<String, String> orderBy, Pair<String, String>... columns) {
		return selectWithFilter(like, caseInsensitive, orderBy, null, columns);
	}
	
	/**
	 * The query is DISTINCT over all columns. On SQLiteException the error goes to notifyException
	 * and the method returns the rows read so far, which may be an empty list.
	 */
	protected TArrayList selectWithFilter(boolean like, boolean caseInsensitive, HashMap<String, String> orderBy, Pair<String, Integer>[] columnsInt, Pair<String, String>... columns) {
		Cursor cursor = null;
		TArrayList items = getEmptyItems();
		String selection = getWhereString(like, caseInsensitive, columnsInt, columns);
		// Only string pairs produce args; getWhereString writes integer pairs into the SQL as
		// literals.
		String[] selectionArgs = getWhereArgs(like, columns);
		String orderByString = getOrderByString(orderBy);
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.query(true, getTableName(), null, selection, selectionArgs, null,
					null, orderByString, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				items.add(selectFromCursor(cursor));
			}
		} catch (SQLiteException ex) {
			notifyException(context,ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	public static String[] getWhereArgs(Pair<String, String>... columns) {
		return getWhereArgs(false,columns);
	}
	
	/**
	 * Null values are skipped to match the IS NULL clause, which has no placeholder. With like
	 * set, each value is wrapped in percent signs, so (name, "ab") gives the arg "%ab%" and
	 * matches any text containing ab.
	 */
	public static String[] getWhereArgs(boolean like, Pair<String, String>... columns){
		ArrayList<String> args = new ArrayList<String>();
		for (Pair<String, String> pair : columns) {
			final String value = pair.second;
			if(value!=null)
				if(!like)
					args.add(value);
				else
					args.add("%"+value+"%");
		}
		return args.toArray(new String[args.size()]);
	}

	public static String getWhereString(Pair<String, String>... columns) {
		return getWhereString(false,false,columns);
	}
	
	public static String getWhereString(boolean like, boolean caseInsensitive, Pair<String, String>... columns) {
		return getWhereString(like, caseInsensitive,null, columns);
	}
	
	/**
	 * Joins conditions with AND, string pairs first, then integer pairs. Example: with like and
	 * caseInsensitive on, pairs (name,"ab") and (tag,null), and int pair (kind,2), the result is
	 * "name LIKE ? COLLATE NOCASE AND tag IS NULL AND kind = 2". With no pairs it returns an empty
	 * string.
	 */
	public static String getWhereString(boolean like, boolean caseInsensitive, Pair<String, Integer>[] columnsInt, Pair<String, String>... columns) {
		final StringBuilder selectionSB = new StringBuilder();
		int numberOfArgsFilled = 0;
		for (Pair<String, String> pair : columns) {
			final String value = pair.second;
			final String column = pair.first;
			if(numberOfArgsFilled>0)
				selectionSB.append(" AND ");
			numberOfArgsFilled++;
			selectionSB.append(column);
			if(value!=null){
				if (!like)
					selectionSB.append(" = ?");
				else
					selectionSB.append(" LIKE ?");
				// Collation is applied only to placeholder comparisons; IS NULL conditions get
				// none.
				if(caseInsensitive)
					selectionSB.append(" COLLATE NOCASE");
			}
			else
				selectionSB.append(" IS NULL");
		}
		
		if(columnsInt!=null)
			for (Pair<String,Integer> pair : columnsInt) {
				// Unlike string pairs, a null integer value is dropped entirely rather than turned
				// into IS NULL.
				final Integer value = pair.second;
				if(value==null)
					continue;
				final String column = pair.first;
				if(numberOfArgsFilled>0)
					selectionSB.append(" AND ");
				numberOfArgsFilled++;
				// The number goes into the SQL text itself, so getWhereArgs needs no matching arg
				// for it.
				selectionSB.append(column+" = "+String.valueOf(value));
				
			}
		
		return selectionSB.toString();
	}
	
	public TArrayList selectAll() {
		Cursor cursor = null;
		TArrayList items = getEmptyItems();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// DISTINCT query with no filter. Errors go to notifyException, and the rows read so
			// far are returned.
			cursor = db.query(true, getTableName(), null, null,
					null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				items.add(selectFromCursor(cursor));
			}
		} catch (SQLiteException ex) {
			notifyException(context,ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	public ArrayList<String> selectDistinct(String columnName) {
		Cursor cursor = null;
		ArrayList<String> items = new ArrayList<String>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Reads one column with DISTINCT, so each value appears once; a NULL in that column
			// comes back as a null entry.
			cursor = db.query(true, getTableName(), new String[]{columnName}, null,
					null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				items.add(cursor.getString(cursor.getColumnIndex(columnName)));
				// Needed here because this loop reads the cursor directly instead of going through
				// selectFromCursor.
				cursor.moveToNext();
			}
		} catch (SQLiteException ex) {
			notifyException(context,ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	public TArrayList selectAllWithOrder(HashMap<String,String> orderBy) {
		return selectAllWithOrder(orderBy, null);
	}
	
	public TArrayList selectAllWithOrder(HashMap<String,String> orderBy, Integer limit) {
		Cursor cursor = null;
		String orderString = getOrderByString(orderBy);
		TArrayList items = getEmptyItems();
		String limitString =  null;
		// A null limit leaves the query unbounded; otherwise, for example, 10 becomes the LIMIT
		// text "10".
		if(limit != null) {
			limitString = Integer.toString(limit);
		}
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.query(true, getTableName(), null, null,
					null, null, null, orderString, limitString);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				items.add(selectFromCursor(cursor));
			}
		} catch (SQLiteException ex) {
			notifyException(context,ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}
	
	
	/**
	 * Builds comma-joined "column direction" pairs; for example, {date: DESC} gives "date DESC". A
	 * null map returns null, so the query has no ORDER BY, and an empty map gives an empty string.
	 */
	public String getOrderByString(HashMap<String,String> orderBy) {
		String orderString = null;
		if(orderBy!=null){
			int count = 0;
			final StringBuilder sb = new StringBuilder();
			// Columns follow HashMap iteration order, which HashMap does not tie to insertion
			// order, so with several keys the caller does not control sort priority.
			for (String column : orderBy.keySet()) {
				if(count>0)
					sb.append(",");
				sb.append(column);
				sb.append(" ");
				sb.append(orderBy.get(column));
				count++;
			}
			
			orderString = sb.toString();
		}
		return orderString;
	}
	
	public int count() {
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Reads the single count from the first row. On SQLiteException the error is reported
			// and 0 is returned.
			cursor = db
					.rawQuery(String.format("SELECT count(*) from " + getTableName()),null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (SQLiteException ex) {
			notifyException(context,ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}
	
	/**
	 * Every item-reading loop here checks isAfterLast and relies on the moveToNext at the end of
	 * this method; an override must keep that step or those loops never end.
	 */
	public TItem selectFromCursor(Cursor cursor) {
		TItem item = getEmptyItem();
		// Assumes the query returned the id column; getColumnIndex gives -1 for a column that is
		// missing.
		item.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
		if(includeNameColumn())
			item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		fillItem(item, cursor);
		cursor.moveToNext();
		return item;
	}
	
	// ===========================================================================================================
	// Abstract methods
	// ===========================================================================================================

	protected abstract String getTableName();

	/**
	 * Called once per row read. Returning a shared instance would make every list entry the same
	 * object.
	 */
	protected abstract TItem getEmptyItem();
	
	/**
	 * Each query method fills this list and returns it to the caller.
	 */
	protected abstract TArrayList getEmptyItems();

	/**
	 * Puts only the subclass columns; insert and fillContentValuesWithNameIfNeeded handle id and
	 * name.
	 */
	protected abstract void fillContentValues(ContentValues cv, TItem item);

	/**
	 * Called after id and name are set, with the cursor on the current row. Moving the cursor here
	 * would make selectFromCursor skip rows.
	 */
	protected abstract void fillItem(TItem transfer, Cursor cursor);

	/**
	 * Appends the subclass columns, each starting with a comma as the add*Column helpers do.
	 */
	protected abstract void addSpecificColumns(StringBuilder sb);

	/**
	 * Receives failures from the list queries, selectDistinct and count; select(String) rethrows
	 * instead.
	 */
	protected abstract void notifyException(Context context, Throwable t);

	// ===========================================================================================================
	// Create
	// ===========================================================================================================

	protected String getCreateTableString() {
		// Connects the instance hooks to the static builder; onCreate reaches this through
		// getCreateTableStrings.
		return getCreateTableString(getTableName(), new Action<StringBuilder>() {
			
			@Override
			public void run(StringBuilder input) {
				addSpecificColumns(input);
				
			}
			
		}, this::addForeignKeys, includeNameColumn());
	}
	
	/**
	 * Adds no foreign keys by default.
	 */
	protected void addForeignKeys(StringBuilder sb){
		
	}
	
	/**
	 * Leaves the name column out by default. Turning it on for an existing table needs an upgrade
	 * that adds the column; otherwise reads and writes refer to a column that is not there.
	 */
	protected boolean includeNameColumn(){
		return false;
	}
	
	// ===========================================================================================================
	// Context
	// ===========================================================================================================

	protected Context context;
	
	// ===========================================================================================================
	// Cursor stuff
	// ===========================================================================================================
	
	protected boolean getBoolean(Cursor cursor, String column){
		final int intResult = cursor.getInt(cursor.getColumnIndex(column));
		// Only exactly 1 reads as true; 0 and any other number, such as 2, give false.
		return intResult==1;
	}
	
	protected String getString(Cursor cursor, String column){
		return cursor.getString(cursor.getColumnIndex(column));
	}
	
	protected int getInt(Cursor cursor, String column){
		return cursor.getInt(cursor.getColumnIndex(column));
	}
	
	// ===========================================================================================================
	// Upgrading
	// ===========================================================================================================
	
	protected void onUpgradeNewTextColumn(SQLiteDatabase db, String column, int currentVersion, int oldVersion){
		onUpgradeNewColumn(db, column,currentVersion, oldVersion, "TEXT");
	}
	
	protected void onUpgradeNewIntColumn(SQLiteDatabase db, String column, int currentVersion, int oldVersion){
		onUpgradeNewColumn(db, column,currentVersion, oldVersion, "INTEGER");
	}
	
	protected void onUpgradeNewNumberColumn(SQLiteDatabase db, String column, int currentVersion, int oldVersion){
		onUpgradeNewColumn(db, column,currentVersion, oldVersion, "NUMBER");
	}
	
	protected void onUpgradeNewColumn(SQLiteDatabase db, String column, int currentVersion, int oldVersion, String type){
		// Uses this helper's own table name, with the same rule that oldVersion must be below
		// currentVersion.
		onUpgradeNewColumn(db,column,getTableName(), currentVersion, oldVersion, type);
	}
	
	// ===========================================================================================================
	// Backup and restore
	// ===========================================================================================================
	
   private void copyDb(File dbFileSource, File dbFileDest)  throws IOException {
       FileChannel src = null;
       FileChannel dst = null;
       try {
           src = new FileInputStream(dbFileSource).getChannel();
           dst = new FileOutputStream(dbFileDest).getChannel();
           // Copies the whole source in one transfer from position 0. The output stream is opened
           // without append, so an existing destination file is overwritten.
           dst.transferFrom(src, 0, src.size());
           src.close();
           dst.close();
       } finally {
           if(src!=null)
               src.close();
           if(dst!=null)
               dst.close();
       }

   }

   public boolean canRestore(){
   	return canRestore(null);
   }

   /**
    * True when a file exists at the location from getBackupLocation; a null path checks the
    * default file named after the database.
    */
   public boolean canRestore(String path){
   	return getBackupLocation(path).exists();
   }
   
   public String backup() throws IOException {
	   return backup(null);
   }
   
   public void restore() throws IOException {
	   restore(null);
   }

   /**
    * Creates the backup folder on external storage when it is missing, closes the open connection
    * so that every write is in the file, then overwrites any existing backup file.
    */
   public String backup(String path) throws IOException {
       File dbFileBackup = getBackupLocation(path);
       // The parent is the app-named folder on external storage; mkdirs also creates any missing
       // folders above it.
       File dbFileBackupDir = new File(dbFileBackup.getParent());
       if(!dbFileBackupDir.exists())
           dbFileBackupDir.mkdirs();
       File dbFileSource = getAppLocation();
       // After close, the next get*Database call opens the file again.
       close();
       copyDb(dbFileSource,dbFileBackup);
       return dbFileBackup.getAbsolutePath();
   }

   /**
    * Closes the open connection, then overwrites the live database file in place with the backup.
    */
   public void restore(String path) throws IOException {
       File dbFileBackup = getBackupLocation(path);
       File dbFileSource = getAppLocation();
       // Closing first means the next get*Database call opens the restored file rather than
       // reusing the old connection.
       close();
       copyDb(dbFileBackup,dbFileSource);
   }

	/**
	 * The app's private database file for databaseName, as resolved by the Context.
	 */
	private File getAppLocation() {
		return context.getDatabasePath(databaseName);
	}

	private File getBackupLocation(String path) {
		// A null path falls back to the database name, so the default backup is the app_name
		// folder under external storage plus databaseName.
		String extraBackupPath = path == null?databaseName:path;
       File sdCard = Environment.getExternalStorageDirectory();
       File destination = new File(sdCard.getAbsoluteFile()+"/"+context.getString(R.string.app_name));
       return new File(destination,extraBackupPath);
	}
	
	/**
	 * Null and "0" give false; any other text, such as "1" or "2", gives true.
	 */
	protected boolean getBooleanFromString(String value){
		return value!=null&&!"0".equals(value);
	}
	
	/**
	 * Inverse of getBooleanFromString for true and false.
	 */
	protected String getStringFromBoolean(boolean value){
		return value?"1":"0";
	}
}
