/*
 * Fills a two-line list row for each Google Play Games achievement. The superclass inflates or
 * reuses the platform's simple_list_item_2 row, then getView overwrites both of its text views
 * with the achievement's name and its state-prefixed description.
 */
package com.fenvolia.achievements.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.games.achievement.Achievement;

/**
 * A row per achievement: its name, and its description with whether it is unlocked.
 */
public class ArrayAdapterAchievements extends ArrayAdapter<Achievement> {
    public ArrayAdapterAchievements(Context context, Achievement[] achievements) {
        // text1 is the field ArrayAdapter fills with each item's toString; getView then replaces
        // it with the name, so that default text is never left showing.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, achievements);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Achievement achievement = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(achievement.getName());
        // Any state other than STATE_UNLOCKED reads as Locked, hidden or revealed alike; a
        // revealed achievement described "Win once" shows "Locked - Win once".
        String state = achievement.getState() == Achievement.STATE_UNLOCKED ? "Unlocked" : "Locked";
        ((TextView) row.findViewById(android.R.id.text2)).setText(state + " - " + achievement.getDescription());
        return row;
    }
}
