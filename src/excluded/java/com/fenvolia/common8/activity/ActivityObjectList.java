/*
 * Generic list screen that loads items from a database helper into a ListView and lets the user
 * click, rename, delete, add, back up and restore them. onCreate wires up the list view, an
 * optional broadcast receiver and ads. onResume registers the receiver and reloads the list
 * through setListObjects, and onStop unregisters the receiver. Long-pressing a row builds a
 * context menu with rename, delete and any options from a subclass's long-click handler factory,
 * and onContextItemSelected dispatches on the menu id. The options menu comes from one
 * OptionsMenu, built lazily from getOptionsMenu. Subclasses supply the database helper, the
 * adapter, the item type name, and the behaviour for clicks and adds.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Ads;
import com.fenvolia.common.R;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.dialogs.Dialog2Choices;
import com.fenvolia.common.dialogs.DialogInfo;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.dialogs.DialogOkCancel;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows are TControl views holding TItem values, and getControlFromView casts each row view to
 * TControl, so the adapter must produce views of that type.
 */
public abstract class ActivityObjectList<TDB extends ItemDB<TArrayList, TItem, TControl>, TAdapter extends ArrayListAdapter<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>>
		extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Created only when getBroadcastReceiverAction returns non-null; each matching broadcast
	 * reloads the list.
	 */
	private BroadcastReceiver receiver;
	private static final int ADD_ITEM_MENU_ITEM = 0;
	/**
	 * Set to this in onCreate, before super.onCreate, because anonymous callbacks and the delete
	 * thread use it as their Context.
	 */
	protected Activity context;
	
	boolean adapterset = false;
	/**
	 * Cached adapter, replaced when getAdapter(true) is called.
	 */
	TAdapter adapter = null;

	private LongClickHandlerFactory<TDB, TAdapter, TArrayList, TItem, TControl> longClickHandlerFactory = null;
	private LongClickOptions<TDB, TAdapter, TArrayList, TItem, TControl> longClickOptions;

	/**
	 * Keeps registration balanced: set in registerReceiver, cleared in onStop, so neither call is
	 * made twice in a row.
	 */
	private boolean registered = false;

	private IntentFilter intentToReceiveFilter;
	/**
	 * Created in onCreate on the activity's thread and passed to registerReceiver, so onReceive
	 * runs on that thread's looper.
	 */
	private Handler mHandler;
	protected TDB db;
	private ListView listView;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Hook that runs after the exception handler is set and before the layout is inflated, the
	 * point where window features must still be requested.
	 */
	protected void onBeforeSetContentView(){
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);

		// Routes uncaught exceptions to the subclass's notifyException.
		Util.setUncaughtExceptionHandler(new Action<Throwable>() {			
			@Override
			public void run(Throwable error) {
				notifyException(error);
				
			}
		});
		onBeforeSetContentView();
		// The layout must contain listView_objects; findListView reads it just below, so it has to
		// stay after setContentView.
		setContentView(R.layout.activity_objectlist);

		// db is taken once here and used later by delete, rename, backup and restore.
		db = this.getDbHelper();
		listView = findListView();
		getListView().setOnItemClickListener(this);			
		// Makes long-presses on rows open the context menu built in onCreateContextMenu.
		getListView().setOnCreateContextMenuListener(this);
		if (hasBroadcastReceiver()){
			receiver = new BroadcastReceiver() {
	
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					setListObjects();
				}
			};
			mHandler = new Handler();
			intentToReceiveFilter = new IntentFilter();
			intentToReceiveFilter.addAction(getBroadcastReceiverAction());
		}
		
		// Paused and resumed together with the activity in onPause and onResume.
		ads = new Ads(this, isLite(), true);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivity(this);
	}

	protected abstract void notifyException(Throwable error);

	private boolean hasBroadcastReceiver() {
		return getBroadcastReceiverAction()!=null;
	}
	
	protected String getBroadcastReceiverAction(){
		return null;
	}

	/**
	 * Subclasses using another layout can override this; its result is cached in listView and
	 * returned by getListView.
	 */
	public ListView findListView() {
		return (ListView) findViewById(R.id.listView_objects);
	}

	public ListView getListView() {
		return listView;
	}

	private void setListAdapter() {
		setListAdapter(getAdapter(false));
	}

	private void setListAdapter(TAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	/**
	 * Hands the work to UIHandler because callers include the background delete thread, the
	 * receiver and the restore callback. While adapterset is false it attaches a freshly built
	 * adapter; otherwise it refreshes the cached one.
	 */
	protected void setListObjects() {
		new UIHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (!adapterset) {
					getListView().setAdapter(getAdapter(true));
				} else
					notifyDatasetChanged();
			}
		});		
	}

	/**
	 * Calls the abstract getAdapter() when nothing is cached or newAdapter is true, and otherwise
	 * reuses the cache; getAdapter(false) right after getAdapter(true) returns the same instance.
	 */
	protected TAdapter getAdapter(boolean newAdapter) {
		if (adapter==null || newAdapter)
			adapter = getAdapter();
		return adapter;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Null when the row's control has no item, and then only a placeholder entry is shown.
		TItem selectedItemContextMenu = getLongSelectedItem(menuInfo);
		if (selectedItemContextMenu != null) {
			// index sets menu order: rename at 0, delete at 1, then each factory option after
			// that.
			int index = 0;
			menu.setHeaderTitle(getItemName(selectedItemContextMenu));
			if (enabledRenameOption(selectedItemContextMenu))
				menu.add(0, CONTEXT_MENU_RENAME, index, getRenameString());
			if (enabledDeleteOption(selectedItemContextMenu))
				menu.add(0, CONTEXT_MENU_DELETE, ++index, "Delete");
			if (hasLongClickHandlerFactory()) {
				LongClickOptions<TDB, TAdapter, TArrayList, TItem, TControl> handlers = this.getLongClickOptions(selectedItemContextMenu);
				for (LongClickOption<TDB, TAdapter, TArrayList, TItem, TControl> option : handlers) {
					menu.add(0, option.getId(), ++index, option.getName());
				}
			}
		} else {
			menu.add(0, 12101, 0, "No item Selected");
		}
	}

	protected boolean enabledRenameOption(TItem selectedItemContextMenu) {
		return true;
	}

	protected boolean enabledDeleteOption(TItem selectedItemContextMenu) {
		return true;
	}

	public String getRenameString() {
		return "Rename";
	}

	protected String getItemName(TItem item) {
		return item.getName();
	}

	/**
	 * Assumes the info is an AdapterContextMenuInfo, which ListView supplies for its rows, and
	 * reads the item from the row view.
	 */
	public TItem getLongSelectedItem(ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		TItem selectedItemContextMenu = getControlFromView(info.targetView).getItem();

		return selectedItemContextMenu;
	}

	protected String getItemTypeNamePlural() {
		// Appends "s", so "Note" becomes "Notes".
		return getItemTypeName() + "s";
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item is looked up again from the menu info rather than kept from when the menu
		// opened.
		final TItem selectedItemContextMenu = getLongSelectedItem(item.getMenuInfo());
		if (item.getItemId() == CONTEXT_MENU_DELETE) {
			deleteItem(selectedItemContextMenu);
		} else if (item.getItemId() == CONTEXT_MENU_RENAME) {
			showRenameItemDialog(selectedItemContextMenu);
		} else if (hasLongClickHandlerFactory()) {
			// Any other id is matched against the factory's options for this item; an id with no
			// handler does nothing but is still reported as handled.
			LongClickOptions<TDB, TAdapter, TArrayList, TItem, TControl> longClickOptions = getLongClickOptions(selectedItemContextMenu);
			LongClickHandler<TDB, TAdapter, TArrayList, TItem, TControl> longClickHandler = longClickOptions
					.getOption(item.getItemId());
			if (longClickHandler != null)
				longClickHandler.handle(context, selectedItemContextMenu);
		}

		return true;
	}

	/**
	 * Prefills the input with the current name. With the defaults and a type name of "Task", the
	 * prompt reads "Enter new name for Task " followed by the item's name, and confirming calls
	 * renameItem.
	 */
	public void showRenameItemDialog(final TItem selectedItemContextMenu) {
		DialogInput.show(this, getRenameString(), "Enter new " + getRenameItemTitleDescription() + " for "
				+ getItemTypeName() + " " + getItemName(selectedItemContextMenu), getItemName(selectedItemContextMenu),
				new Action<String>() {
					public void run(String result) {
						renameItem(selectedItemContextMenu, result);

					};
				});
	}

	private boolean hasLongClickHandlerFactory() {
		return getLongClickHandlerFactory() != null;
	}

	private LongClickOptions<TDB, TAdapter, TArrayList, TItem, TControl> getLongClickOptions(TItem item) {
		return getLongClickHandlerFactory().getOptions(item);
	}

	/**
	 * The default of null turns off extra long-press options and the factory lookups.
	 */
	protected LongClickHandlerFactory<TDB, TAdapter, TArrayList, TItem, TControl> getLongClickHandlerFactory() {
		return null;
	}

	protected String getRenameItemTitleDescription() {
		return "name";
	}

	/**
	 * The confirmation and database work run on a separate thread, with DialogOkCancel.show
	 * returning the user's answer as a boolean. If confirmDelete is false, the item is deleted
	 * without asking. onDelete runs whether or not anything was deleted.
	 */
	protected void deleteItem(final TItem selectedItemContextMenu) {
		new Thread() {
			@Override
			public void run() {
				boolean delete = true;

				if (confirmDelete())
					delete = DialogOkCancel.show(context, "Deleting",
							"Do you really want to delete " + selectedItemContextMenu.getName() + "?");

				if (delete) {
					db.delete(selectedItemContextMenu);
					Util.showToastWithIconLong(context, "Deleted " + selectedItemContextMenu.getName());
					// The list reload is posted only after db.delete has finished.
					ActivityObjectList.this.setListObjects();
				}
				onDelete();
			}

		}.start();

	}

	protected void onDelete() {
	}

	protected boolean confirmDelete() {
		return true;
	}

	/**
	 * Sets the new name on the item the row already holds, then persists it through db.update.
	 */
	protected void renameItem(TItem selectedItemContextMenu, String name) {
		selectedItemContextMenu.setName(name);
		db.update(selectedItemContextMenu);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Each row view is itself the TControl, so the clicked view is cast and asked for its
		// item.
		TControl control = getControlFromView(arg1);
		TItem currentItem = control.getItem();
		onItemClicked(currentItem);
	}

	public TControl getControlFromView(View view) {
		return (TControl) view;
	}

	protected abstract void onItemClicked(TItem item);

	/**
	 * Rename and delete are checked before the factory options, so no long-click option may reuse
	 * these ids.
	 */
	private static final int CONTEXT_MENU_RENAME = 885;
	private static final int CONTEXT_MENU_DELETE = 787;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The lazily built OptionsMenu handles the item first, and the result returned is still
		// whatever super reports.
		getOptionsMenuNotNull().select(item);
		return super.onOptionsItemSelected(item);
	}
	
	protected int getAddItemDrawableResId(){
		return R.drawable.content_new_dark;
	}
	
	protected boolean enableAddItemOption(){
		return true;
	}
	
	protected boolean enableBackupOption(){
		return true;
	}

	/**
	 * Each MenuOption adjusts its item every time the menu is about to be shown.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		OptionsMenu optionsMenu = getOptionsMenuNotNull();
		for(MenuOption option:optionsMenu.getMenuOptions()){
			option.prepare(menu);
		}
	    return super.onPrepareOptionsMenu(menu);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		// Inflates the resource named by the OptionsMenu, then lets that OptionsMenu bind its
		// options to the inflated items.
		getMenuInflater().inflate(getOptionsMenuNotNull().getMenuResId(), menu);
		getOptionsMenuNotNull().create(menu);					
		return true;
	}
	/**
	 * Caches the first result so create, prepare and select all work on the same OptionsMenu
	 * instance.
	 */
	private OptionsMenu getOptionsMenuNotNull(){
		if (optionsMenu == null)
			optionsMenu = getOptionsMenu();
		return optionsMenu;
	}
	
	private OptionsMenu optionsMenu;
	
	/**
	 * Default menu: add, help (opens the info dialog) and backup/restore. Add and backup also
	 * carry a second action that configures or hides their item.
	 */
	protected OptionsMenu getOptionsMenu(){
		return new OptionsMenu(R.menu.activity_objectlist, 
		new MenuOption(R.id.config_add, new Action<MenuItem>() {
			
			@Override
			public void run(MenuItem item) {
				addItem();
			}
		}, new Action<MenuItem>() {
			@Override
			public void run(MenuItem item) {
				// Shows the subclass's add icon when adding is enabled; otherwise the item is
				// hidden.
				if (enableAddItemOption()) {
					item.setIcon(getAddItemDrawableResId());
					item.setEnabled(enableAddItemOption());
				}
				else
					item.setVisible(false);
			}
		}), new MenuOption(R.id.config_help, new Action<MenuItem>() {
			@Override
			public void run(MenuItem unused) {
				DialogInfo about = new DialogInfo(context);
				about.show();
			}
		}), new MenuOption(R.id.config_backup_restore, new Action<MenuItem>() {
			@Override
			public void run(MenuItem item) {
				backupRestoreDb();
			}
		}, new Action<MenuItem>() {
			public void run(MenuItem item) {
				if (!enableBackupOption())
					item.setVisible(false);
			};
		})
		);		
	}

	protected abstract void addItem();

	/**
	 * null by default; the value is passed as-is to db.backup, db.restore and db.canRestore.
	 */
	protected String getDBBackupName() {
		return null;
	}

	protected void onRestoreDb() {
	}

	/**
	 * Does nothing when there is no receiver or it is already registered.
	 */
	public void registerReceiver() {
		if (receiver != null && !registered) {
			registered = true;
			registerReceiver(receiver, intentToReceiveFilter, null, mHandler);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors the registration done in onResume, so repeated stop/resume cycles stay paired.
		if (receiver != null && registered) {
			unregisterReceiver(receiver);
			registered = false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
		// Reloads on every resume so changes made while the screen was hidden appear.
		setListObjects();
		ads.resume();
	}
	@Override
	protected void onPause() {
		ads.pause();
		super.onPause();
	}

	/**
	 * Refreshes the cached adapter, building one if none exists yet.
	 */
	public void notifyDatasetChanged() {
		getAdapter(false).notifyDataSetChanged();
	}

	/**
	 * db.backup returns the written file name, which becomes the data URI of an ACTION_VIEW
	 * notification. On IOException only a toast with the message is shown.
	 */
	private void backupDb() {
		try {
			String fileName = db.backup(getDBBackupName());
			Intent intentViewLocation = new Intent(android.content.Intent.ACTION_VIEW);
			intentViewLocation.setData(Uri.parse(fileName));
			Util.notify(context, R.drawable.ic_launcher, "Backed up your " + getItemTypeNamePlural(), fileName,
					intentViewLocation, false);
			Util.showToastLong(context, "Successfully backed up your " + getItemTypeNamePlural());
		} catch (IOException e) {
			Util.showToastLong(context, "Can't backup: " + e.getMessage());
		}
	}

	protected void backupRestoreDb() {
		// When a backup can be restored, the user chooses between backup and restore; otherwise
		// only a backup prompt is offered.
		if (db.canRestore(getDBBackupName())) {
			Dialog2Choices.show(context, "Manage " + getItemTypeNamePlural(),
					"Would you like to backup or restore your " + getItemTypeNamePlural() + "?", "Backup", "Restore",
					new Runnable() {

						@Override
						public void run() {
							backupDb();
						}

					}, new Runnable() {

						@Override
						public void run() {
							try {
								// After a successful restore the list is reloaded before the
								// onRestoreDb hook runs.
								db.restore(getDBBackupName());
								Util.showToastLong(context, "Restored");
								setListObjects();
								onRestoreDb();
							} catch (IOException e) {
								Util.showToastLong(context, "Can't restore: " + e.getMessage());
							}
						}

					});
		} else
			DialogOk.show(context, "Backing up", "Backup your " + getItemTypeNamePlural() + "?", new Runnable() {

				@Override
				public void run() {
					backupDb();
				}

			});
	}

	protected abstract boolean isLite();

	/**
	 * Created in onCreate and used in onResume and onPause.
	 */
	Ads ads;

	protected abstract TDB getDbHelper();

	protected abstract TAdapter getAdapter();

	protected abstract String getItemTypeName();
}
