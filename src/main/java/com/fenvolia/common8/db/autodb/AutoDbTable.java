package com.fenvolia.common8.db.autodb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutoDbTable {
	/**
	 * The version of the database. Whenever you make a change to the db (e.g: add columns) change this.
	 */
	public int Version() default 1;
}
