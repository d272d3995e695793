/*
 * Shows the entries of one entity in a RecyclerView, one row per entry with its value and, where
 * present, its synonyms. The entity passed to the constructor is kept so bindItem can check
 * whether it is an enum. getNewViewHolder wraps each row in an EntryViewHolder, and populateItem
 * casts the untyped holder and item before binding.
 */
package app.entitylists;

import callbacks.AssistantCallback;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.assistant.entities.Entity;
import com.fenvolia.assistant.entities.Entries;
import com.fenvolia.assistant.entities.Entry;
import com.fenvolia.autovoice.R;
import com.fenvolia.common.Util;
import com.fenvolia.support.lists.RecyclerListAdapter;

import java.text.MessageFormat;

public class EntriesAdapter extends RecyclerListAdapter {
    /**
     * Owning entity of every listed entry; only its isEnum flag is read, once per bound row.
     */
    private com.fenvolia.assistant.entities.Entity entity;

    public EntriesAdapter(Activity context, com.fenvolia.assistant.entities.Entity entity, Entries items, RecyclerView recyclerView, AssistantCallback callback) {
        super(context, items, recyclerView, callback);
        this.entity = entity;
    }

    @Override
    protected EntryViewHolder getNewViewHolder(View view) {
        return new EntryViewHolder(view);
    }

    protected void bindItem(EntryViewHolder holder, Entry item) {
        holder.valueView.setText(item.getValue());
        String[] synonyms = null;
        // Synonyms are never read for enum entities, so their rows always hide the synonyms line.
        if (!entity.isEnum())
            synonyms = item.getSynonyms();
        // Visibility is set on both branches because a recycled holder may still carry the state
        // of an earlier row.
        if (synonyms == null || synonyms.length == 0) {
            holder.synonymsView.setVisibility(View.GONE);
        } else {
            holder.synonymsView.setVisibility(View.VISIBLE);
            String synonymsText = Util.arrayToString(synonyms);
            holder.synonymsView.setText(MessageFormat.format("Synonyms: {0}", synonymsText));
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.entry;
    }

    @Override
    protected void populateItem(RecyclerView.ViewHolder holder, Object item) {
        bindItem((EntryViewHolder) holder, (Entry) item);
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        private TextView valueView;
        private TextView synonymsView;

        public EntryViewHolder(View itemView) {
            super(itemView);
            // The entry's value goes into the view with id name.
            valueView = itemView.findViewById(R.id.name);
            synonymsView = itemView.findViewById(R.id.synonyms);
        }
    }
}
