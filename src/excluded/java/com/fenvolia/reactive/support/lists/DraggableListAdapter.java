/*
 * RecyclerView adapter whose rows are data-binding views and whose items can be reordered or
 * dismissed by touch gestures when a subclass enables them. Each row's binding is stored as its
 * view's tag when the view is created and read back by BindingViewHolder, which then lets the
 * subclass attach a drag handle. Moves swap items in the backing list in place and publish the
 * whole list to a subject, whose stream passes through c(2, SECONDS) before it reaches
 * onItemsMoved. Dismissals remove the item, notify the adapter, then pass the removed object to a
 * hook.
 */
package com.fenvolia.reactive.support.lists;

import callback.AssistantCallback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g_2;

import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.support.lists.RecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public abstract class DraggableListAdapter extends RecyclerAdapter implements ItemMoveListener {
    /**
     * Stays null when drag and swipe are disabled; onStartDrag checks for this.
     */
    private g_2 touchHelper;
    private PublishSubject publisherItemsMoved = PublishSubject.create();

    public DraggableListAdapter(Activity activity, ArrayList items, RecyclerView recyclerView) {
        super(activity, items, recyclerView);
        // enableDragAndSwipe is called here, from the constructor, so an override must not rely on
        // subclass fields, which are not yet initialised at this point.
        setupTouchHelper(recyclerView);
    }

    protected Observable getItemsMovedListener() {
        return publisherItemsMoved.c(2, TimeUnit.SECONDS);
    }

    public DraggableListAdapter(Activity activity, ArrayList items, RecyclerView recyclerView, AssistantCallback callback) {
        super(activity, items, recyclerView, callback);
        setupTouchHelper(recyclerView);
    }

    private void setupTouchHelper(RecyclerView recyclerView) {
        if (!enableDragAndSwipe())
            return;
        ItemMoveCallback callback = new ItemMoveCallback(this);
        touchHelper = new g_2(callback);
        touchHelper.m(recyclerView);
        getItemsMovedListener()
                .D(itemsObj -> {
                    ArrayList<Object> objects = (ArrayList<Object>) itemsObj;
                    onItemsMoved(objects);
                }, DialogRx.errorConsumer());
    }

    protected void onItemsMoved(ArrayList<Object> items) {

    }

    protected boolean enableDragAndSwipe() {
        return false;
    }

    protected abstract void populateItem(ViewDataBinding binding, Object object);

    @Override
    protected void populateItem(RecyclerView.D_2 viewHolder, Object object) {
        // The cast holds because getNewViewHolder creates only BindingViewHolder instances.
        populateItem((BindingViewHolder) viewHolder, object);
    }

    protected final void populateItem(BindingViewHolder bindingViewHolder, Object object) {
        populateItem(bindingViewHolder.getBinding(), object);
    }

    protected void setBindingCallbacks(ViewDataBinding binding, BindingViewHolder viewHolder) {
        View dragView = getDragView(binding);
        if (dragView != null)
            dragView.setOnTouchListener((v, event) -> handleDragTouch(viewHolder, v, event));
    }

    private boolean handleDragTouch(BindingViewHolder viewHolder, View v, MotionEvent event) {
        // Only the initial press starts a drag; returning false leaves the event to the view's
        // other handlers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onStartDrag(viewHolder);
        }
        return false;
    }

    protected View getDragView(ViewDataBinding binding) {
        return null;
    }

    @Override
    protected View createViewForViewHolder(LayoutInflater inflater) {
        ViewDataBinding binding = f_2.d(LayoutInflater.from(getContext()), getItemLayout(), getRecyclerView(), false);
        View view = binding.k();
        // The binding is kept as the view's tag so BindingViewHolder can recover it from the view
        // alone.
        view.setTag(binding);
        return view;
    }

    @Override
    protected BindingViewHolder getNewViewHolder(View view) {
        return new BindingViewHolder(view);
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is read before removal so it can be passed to the onItemDismiss(Object) hook
        // after the adapter is notified; an out-of-range position throws at get, is printed, and
        // leaves the list unchanged, and a null item is removed without calling the hook.
        try {
            Object itemToRemove = getItems().get(position);
            getItems().remove(position);
            notifyItemRemoved(position);
            if (itemToRemove != null)
                onItemDismiss(itemToRemove);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    protected void onItemDismiss(Object itemToRemove) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            ArrayList<Object> items = getItems();
            // Adjacent swaps carry the item one step at a time and keep the order of the others;
            // moving from 1 to 3 in [a,b,c,d] gives [a,c,b,d] and then [a,c,d,b].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            // The backing list itself is published after each move, not a separate list.
            publisherItemsMoved.onNext(items);
        } catch (Throwable throwable) {
            // A failure is passed to ActivityLogTabs.q, and the move is still reported as handled
            // by returning true.
            ActivityLogTabs.q(getContext(), throwable.toString());
        }
        return true;
    }

    public void onStartDrag(RecyclerView.D_2 viewHolder) {
        if (touchHelper != null) touchHelper.H(viewHolder);
    }

    /**
     * Only valid for views made by createViewForViewHolder, since the binding comes from the
     * view's tag.
     */
    public class BindingViewHolder extends RecyclerView.D_2 {
        private ViewDataBinding binding;

        public BindingViewHolder(View itemView) {
            super(itemView);
            binding = (ViewDataBinding) itemView.getTag();
            setBindingCallbacks(binding, this);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
