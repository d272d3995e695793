/*
 * Maps update-item type strings to actions that post a notification built from the item's title
 * and text. Two types are registered: one opens a URL argument, and the other launches a named
 * activity in this app, optionally with a fragment extra. execute looks up the action by the
 * params' type and silently ignores types with no entry.
 */
package com.fenvolia.appupdates;

import android.content.ComponentName;
import android.content.Intent;

import com.fenvolia.common.action.Action;
import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;

public class UpdateItemExecution extends HashMap<String, Action<UpdateItemExecutionParams> >{

	private static final long serialVersionUID = -5322464792862658380L;
	
	public UpdateItemExecution() {
		put("urlnotification", new Action<UpdateItemExecutionParams>() {
			
			@Override
			public void run(UpdateItemExecutionParams params) {
				NotificationInfo updatesNotification = getUpdatesNotification(params);
				// The item's "url" argument is cast to String and becomes the notification's touch
				// target.
				updatesNotification.setTouchUrl((String) params.updatesItem.getArguments().get("url"));
				updatesNotification.notifyAutomaticType();
				
			}

		});
		put("activitynotification", new Action<UpdateItemExecutionParams>() {
			
			@Override
			public void run(UpdateItemExecutionParams params) {
				NotificationInfo updatesNotification = getUpdatesNotification(params);
				Intent intent = new Intent();
				// The "activity" argument is taken as a class name inside this app's own package.
				// The optional "fragment" argument is added as an extra only when present.
				intent.setComponent(new ComponentName(params.context.getPackageName(), (String) params.updatesItem.getArguments().get("activity")));
				String fragmentName = (String) params.updatesItem.getArguments().get("fragment");
				if (fragmentName!=null) intent.putExtra("com.fenvolia.common.EXTRA_ACTIVITY_FRAGMENT", fragmentName);
				updatesNotification.setAction(intent);
				updatesNotification.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
				updatesNotification.notifyAutomaticType();
				
			}
		});
	}
	public void execute(UpdateItemExecutionParams params) {
		Action<UpdateItemExecutionParams> action = get(params.type);
		if (action!=null){
			action.run(params);
		}
		
	}
	/**
	 * Shared by both actions, so each notification starts with the item's title and text before
	 * type-specific setup.
	 */
	public NotificationInfo getUpdatesNotification(
			UpdateItemExecutionParams params) {
		return new NotificationInfo(params.context)
		.setTitle(params.updatesItem.getTitle())
		.setText(params.updatesItem.getText());
	}

}
