/*
 * Pairs a menu resource id with a list of MenuOption handlers and an optional action to run when
 * the menu is created. create(menu) runs that action on the given Menu. select(item) looks up the
 * option registered for the item's id and hands the item to it.
 */
package com.fenvolia.common8.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.fenvolia.common.action.Action;

import java.util.ArrayList;
import java.util.Iterator;

public class OptionsMenu {
	private int menuResId;
	private ArrayList<MenuOption> menuOptions;
	private Action<Menu> onCreateAction;
	
	/**
	 * The varargs options are added one by one to a new list, so the caller's array itself is not
	 * kept.
	 */
	public OptionsMenu(int menuResId, MenuOption... menuOptions) {
		super();
		setMenuResId(menuResId);
		this.menuOptions = new ArrayList<MenuOption>();
		addMenuOptions(menuOptions);
	}
	
	public void addMenuOptions(MenuOption... menuOptions){
		for (MenuOption menuOption : menuOptions) {
			this.menuOptions.add(menuOption);
		}
	}
	
	public OptionsMenu(int menuResId, Action<Menu> onCreateAction,MenuOption... menuOptions) {
		this(menuResId, menuOptions);
		this.onCreateAction = onCreateAction;
	}
	
	public int getMenuResId() {
		return menuResId;
	}
	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}
	public ArrayList<MenuOption> getMenuOptions() {
		return menuOptions;
	}
	public void setMenuOptions(ArrayList<MenuOption> menuOptions) {
		this.menuOptions = menuOptions;
	}
	
	private MenuOption findMenuOption(int menuItemResId) {
		MenuOption selectedMenuOption = null;

		for (MenuOption menuOption : getMenuOptions()) {
			if(menuOption.getMenuItemResId()==menuItemResId){
				selectedMenuOption = menuOption;
				break;
			}
		}
		return selectedMenuOption;
	}
	
	/**
	 * An item id with no registered option is ignored. If two options share an id, only the one
	 * added first is called, because findMenuOption stops at the first match.
	 */
	public void select(MenuItem item) {
		final MenuOption selectedMenuOption = findMenuOption(item.getItemId());
		if(selectedMenuOption!=null){
			selectedMenuOption.select(item);
		}
	}
	
	public void create(Menu menu) {
		if(onCreateAction!=null)
			onCreateAction.run(menu);
	}
	
}
