package com.fenvolia.common8.db.autodb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutoDbColumn {
	/**
	 * Whether this is the ID column in the DB.
	 * Make sure only one field has this set to true.
	 */
	public boolean IsId() default false;
	/**
	 * Put a custom name for this column if you don't want it to be the field name
	 */
	public String Name() default "";
	/**
	 * Do not specify if you don't know what you're doing.
	 * The version this column should be created at (put a new value here when you will be updating the current version of the DB e.g: AutoDbTable.Version())
	 */
	public int Version() default 1;
	//Should only be used for Guid ID columns as it will set a value if it's empty
	public boolean AutoGenerateId() default true;
}
