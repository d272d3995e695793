/*
 * Empty base type extended by holders of notification action arguments.
 */
package com.fenvolia.common8;

public class StoredNotificationActionBaseArgs {

}
