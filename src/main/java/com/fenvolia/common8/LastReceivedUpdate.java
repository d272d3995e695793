/*
 * Holds the most recent update of type T along with when it arrived and when it was last queried.
 * The constructor records the arrival time, optionally logs the update, and, when a config
 * activity class is given, requests a query through IntentTaskerActionPlugin and stores the
 * returned message id. That message id also serves as the object's identity for equals and
 * hashCode. Subclasses supply the log sink and the config class, and may supply an empty update
 * and an init hook.
 */
package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Date;
import java.util.HashMap;

public abstract class LastReceivedUpdate<T> {	
	protected Context context;
	protected abstract Class<?> getActivityConfigClass();
	protected LastReceivedUpdate(Context context, T update, boolean doLogs) {
		this(context, update, doLogs, true);
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * The overridable calls here run before a subclass's own field initializers, so subclass
	 * fields are not yet set inside getActivityConfigClass, insertLog or init.
	 */
	protected LastReceivedUpdate(Context context, T update, boolean doLogs, boolean requestQuery) {
		super();
		this.context = context;
		
		this.lastUpdate = update;
		this.time = new Date().getTime();
		// Because lastUpdate is already set, the log names the update's class; a String "hi" logs
		// as "New java.lang.String: hi;".
		if (doLogs)
			insertLog(String.format("New %s: %s;", getUpdateTypeName(), getUpdateString(update)));
		if (requestQuery && getActivityConfigClass()!=null)
			requestQuerySetOk(context);
		init();
	}
	
	protected abstract void insertLog(String message);
	
	private int messageId;
	private T lastUpdate;
	private long time;	
	private long lastQueriedTime;
	
	protected void requestQuerySetOk(Context context){
		messageId = IntentTaskerActionPlugin.RequestQuerySetOk(context, getActivityConfigClass());
		this.setLastQueriedNow();
	}
	
	public void setLastQueriedNow(){
		setLastQueriedTime(new Date().getTime());		
	}
	protected String getUpdateString(T update) {
		return update == null ? "" : update.toString();
	}
	@Override
	public String toString() {
		return lastUpdate != null ? lastUpdate.toString() : super.toString();
	}
	/**
	 * Falls back to getEmptyUpdate when nothing is stored; since that also returns null by
	 * default, the result can still be null.
	 */
	public T getUpdate() {
		if (lastUpdate == null)
			lastUpdate = getEmptyUpdate();
		return lastUpdate;
	}
	protected T getEmptyUpdate(){
		return null;
	}
	public void setUpdate(T lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	protected void init(){
		
	}
	protected String getUpdateTypeName() {
		return getUpdate() == null ? "update" : getUpdate().getClass().getName();
	}
	public void addVariables(HashMap<String, String> varsAndValues, String idActivity) {
		if (getUpdate() != null)
			varsAndValues.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, idActivity, getUpdate()));
	}
	public void addVariables(HashMap<String, String> varsAndValues, String idActivity, Object object) {
		if (object != null)
			varsAndValues.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, idActivity, object));
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * With time 1000 and now 1500, diff is 500, so an argument of 600 gives true and 500 gives
	 * false.
	 */
	public boolean wasLessThanMillisecondsAgo(long milliseconds) {
		long lastDate = getTime();
		
		long currentDate = new Date().getTime();

		//in milliseconds
		long diff = currentDate - lastDate;

		return diff < milliseconds;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	
	/**
	 * Two instances count as equal when their message ids match, whatever updates they hold.
	 */
	public boolean equals(Object another){
		return ((LastReceivedUpdate<?>)another).getMessageId()==this.getMessageId();
	}
	public int hashCode(){
		return this.getMessageId();
	}
	public long getLastQueriedTime() {
		return lastQueriedTime;
	}
	public void setLastQueriedTime(long lastQueriedTime) {
		this.lastQueriedTime = lastQueriedTime;
	}
}
