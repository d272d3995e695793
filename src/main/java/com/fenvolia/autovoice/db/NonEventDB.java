/*
 * SQLite storage for NonEvent items in table "NonEvent" of database "autovoice" at schema version
 * 1, reached through one lazily created instance from getHelper. It plugs into ItemDB by naming
 * the table, adding an integer status column and writing status into ContentValues on save. It
 * rebuilds a NonEvent from a cursor's id and status columns.
 */
package com.fenvolia.autovoice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.nonevent.NonEvent;
import com.fenvolia.autovoice.nonevent.NonEventControl;
import com.fenvolia.autovoice.nonevent.NonEvents;
import com.fenvolia.common8.db.ItemDB;

public class NonEventDB extends ItemDB<NonEvents, NonEvent, NonEventControl>{
	
	private static final String COLUMN_STATUS = "status";
	private static NonEventDB instance=null;
	
	/**
	 * The method is synchronized, so concurrent first calls cannot build two helpers. Later calls
	 * return the existing instance whatever Context they pass.
	 */
	public static synchronized NonEventDB getHelper(Context context) {
	    if (instance == null)
	        instance = new NonEventDB(context);
	    return instance;
	}

	@Override
	protected String getTableName() {
		return "NonEvent";
	}

	@Override
	protected void fillContentValues(ContentValues cv, NonEvent item) {
		cv.put(COLUMN_STATUS, item.getStatus());
	}

	@Override
	protected NonEvents getEmptyItems() {
		return new NonEvents();
	}

	@Override
	protected NonEvent getEmptyItem() {
		return new NonEvent();
	}

	@Override
	protected void notifyException(Context context, Throwable e) {
		UtilAutoVoice.notifyException(context, e);	
	}

	@Override
	protected void fillItem(NonEvent item, Cursor cursor) {
		item.setId(cursor.getString(cursor.getColumnIndex("id")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
	}

	
	private NonEventDB(Context context) {
		super(context, "autovoice", 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		
	}
	
	@Override
	protected void addSpecificColumns(StringBuilder s) {
		addIntColumn(s, COLUMN_STATUS);		
	}
}
