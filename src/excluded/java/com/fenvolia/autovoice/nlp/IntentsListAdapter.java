/*
 * Shows a list of intents in a RecyclerView, one row per intent with its name and first action.
 * The base adapter supplies the items and the layout inflation, calls getNewViewHolder for each
 * inflated row, and hands each item to populateItem, which binds its two texts.
 */
package com.fenvolia.autovoice.nlp;

import callbacks.AssistantCallback;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.assistant.intent.IntentFromList;
import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.nlp.json.IntentsFromList;
import com.fenvolia.support.lists.ListAdapterBase;

public class IntentsListAdapter extends ListAdapterBase {
    public IntentsListAdapter(Activity context, IntentsFromList intents, RecyclerView recyclerView, AssistantCallback listener) {
        super(context, intents, recyclerView, listener);
    }

    @Override
    protected IntentViewHolder getNewViewHolder(View view) {
        return new IntentViewHolder(view);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.list_item_intent;
    }

    @Override
    protected void populateItem(RecyclerView.ViewHolder holder, Object item) {
        // The casts rely on the base adapter passing back holders made by getNewViewHolder and
        // items from the IntentsFromList given to the constructor.
        bindItem((IntentViewHolder) holder, (IntentFromList) item);
    }

    protected void bindItem(IntentViewHolder holder, IntentFromList intent) {
        holder.nameView.setText(intent.getName());
        holder.actionView.setText(intent.getFirstAction());
    }

    /**
     * Looks up both text views once when the row is created, so binding only sets their text.
     */
    public class IntentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView actionView;

        public IntentViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.textViewName);
            this.actionView = (TextView) itemView.findViewById(R.id.textViewAction);
        }
    }
}
