/*
 * Shows a list of entities in a RecyclerView, one row per entity with its name, item count and
 * preview. getItemLayout names the row layout, and getNewViewHolder wraps each row view in an
 * EntityViewHolder that looks up its three text views once. populateItem casts the untyped holder
 * and item, and bindItem then copies the entity's fields into those views.
 */
package app.entitylists;

import callbacks.AssistantCallback;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.assistant.entities.Entities;
import com.fenvolia.assistant.entities.Entity;
import com.fenvolia.autovoice.R;
import com.fenvolia.support.lists.RecyclerListAdapter;

import java.text.MessageFormat;

public class EntitiesAdapter extends RecyclerListAdapter {
    public EntitiesAdapter(Activity context, Entities items, RecyclerView recyclerView, AssistantCallback callback) {
        super(context, items, recyclerView, callback);
    }

    @Override
    protected EntityViewHolder getNewViewHolder(View view) {
        return new EntityViewHolder(view);
    }

    protected void bindItem(EntityViewHolder holder, Entity item) {
        holder.nameView.setText(item.getName());
        // If the count is a number, MessageFormat applies locale grouping, so 1234 shows as
        // "Items: 1,234" in an English locale.
        holder.countView.setText(MessageFormat.format("Items: {0}", item.getCount()));
        holder.previewView.setText(item.getPreview());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.entity;
    }

    @Override
    protected void populateItem(RecyclerView.ViewHolder holder, Object item) {
        bindItem((EntityViewHolder) holder, (Entity) item);
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView countView;
        private TextView previewView;

        public EntityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            previewView = itemView.findViewById(R.id.preview);
        }
    }
}
