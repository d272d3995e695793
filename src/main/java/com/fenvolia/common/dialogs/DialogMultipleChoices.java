/*
 * Shows a plain list dialog of labelled rows and runs the action of the row the user taps. Labels
 * are copied in the same order as the items, so the tapped index maps straight back to its item.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class DialogMultipleChoices {
	public static class DialogMultipleChoicesItem {
		public String text;
		public Runnable action;

		public DialogMultipleChoicesItem(String text, Runnable action) {
			this.text = text;
			this.action = action;
		}
	}

	public static void show(Context context, String title, final DialogMultipleChoicesItem... items) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		List<CharSequence> itemTexts = new ArrayList<CharSequence>();
		for (DialogMultipleChoicesItem item : items) {
			itemTexts.add(item.text);
		}

		alert.setItems(itemTexts.toArray(new CharSequence[itemTexts.size()]), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tapping the second row runs items[1].action; an item with a null action fails
				// here.
				items[which].action.run();

			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
}
