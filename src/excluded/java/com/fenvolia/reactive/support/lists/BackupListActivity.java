/*
 * Base class for list screens backed by an AutoDB: it adds backup menu entries after the parent's
 * options and lists every row that selectAll returns from the subclass's database.
 */
package com.fenvolia.reactive.support.lists;

import com.fenvolia.common8.db.autodb.AutoDB;

import java.util.ArrayList;

import menu.MenuOptions;

public abstract class BackupListActivity extends DataBindingActivity {

    @Override
    protected void addMenuOptions(MenuOptions menu) {
        super.addMenuOptions(menu);
        BackupMenuOptions.add(this, menu);
    }

    protected boolean enableBackupOption() {
        return true;
    }

    protected abstract AutoDB getAutoDb();

    @Override
    protected ArrayList<Object> getAllItems() {
        return getAutoDb().selectAll();
    }

    /**
     * Empty hook that subclasses may override to act after a database restore.
     */
    public void onRestoreDataBase() {
    }
}
