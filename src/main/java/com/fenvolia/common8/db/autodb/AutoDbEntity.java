package com.fenvolia.common8.db.autodb;

import java.util.UUID;

/**
 * Base class for items stored with AutoDB.
 * Its id field is used as the ID column; AutoDB also reads the AutoDbColumn fields
 * of base classes that extend this class.
 */
@SuppressWarnings("ALL")
public abstract class AutoDbEntity {
	@AutoDbColumn(IsId = true)
	private String id;

	/**
	 * With isAutoId false, the default, a null id stays null here; AutoDB generates ids
	 * separately.
	 */
	public String getId() {
		if (id == null && isAutoId())
			id = UUID.randomUUID().toString();
		return id;
	}

	/**
	 * Subclasses return true to have getId store a UUID on first read.
	 */
	protected boolean isAutoId() {
		return false;
	}

	public void setId(String id) {
	  this.id = id;
	}
}
