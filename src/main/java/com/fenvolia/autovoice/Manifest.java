/*
 * Holds the permission name strings the app uses as constants, so code can refer to them by field.
 */
package com.fenvolia.autovoice;

public final class Manifest
{
	public static final class permission
	{
		public static final String CHECK_FENVOLIA_LICENSE = "com.fenvolia.permission.CHECK_FENVOLIA_LICENSE";
		public static final String C2D_MESSAGE = "com.fenvolia.autovoice.permission.C2D_MESSAGE";
	}
}
