/*
 * Base for list pick dialogs. The static entry points find or start an Activity, build a subclass
 * instance through the factory and call displayItems, which posts a DialogBuilderTask to the main
 * thread. Subclasses supply the layout, a fallback theme and a list view hook. updateItems swaps
 * the current items and posts an adapter rebuild, both for the first load and for each filter
 * change. The dialog context takes ThemeConfig's dark theme, while the adapter prefers the
 * explicit theme, then the light theme, then the subclass fallback.
 */
package app.listdialog;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.AbsListView;
import android.widget.EditText;

import callbacks.AssistantCallback;
import callbacks.ColumnFilter;
import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Styles;
import com.fenvolia.common.Util;
import com.fenvolia.common.activity.ActivityBlank;
import com.fenvolia.common.dialogs.list.DialogListItems;

import java.util.Collection;

public abstract class ItemListDialog {
    private Activity activity;
    /**
     * Set by DialogBuilderTask when it inflates the layout; null until then.
     */
    EditText filterEdit;
    AbsListView listView;

    private Integer themeResId;
    private ThemeConfig themeConfig;
    private boolean multiSelect = false;
    private DialogListItems items;

    protected ItemListDialog(Activity activity) {
        this.activity = activity;
    }

    DialogListItems getItems() {
        return items;
    }

    static Context getThemedContext(ItemListDialog itemListDialog) {
        return itemListDialog.createThemedContext();
    }

    /**
     * Uses the plain activity when the dark theme id is null or 0.
     */
    private Context createThemedContext() {
        Context dialogContext = activity;
        Integer darkThemeResId = getDialogStyle().getDarkThemeResId();
        if(darkThemeResId!=null && darkThemeResId!=0)
            dialogContext  = new ContextThemeWrapper(activity, darkThemeResId);
        return dialogContext;
    }

    /**
     * Example: with themeResId null and light theme 0, the fallback is used; with themeResId 5, it
     * overrides any light theme. Without a list view, the adapter is built but not attached.
     */
    private void setupAdapter(DialogListItems items) {
        int adapterThemeResId = getFallbackThemeResId();
        Integer dialogThemeResId = getThemeResId();
        if(dialogThemeResId==null)
            dialogThemeResId = getDialogStyle().getLightThemeResId();
        if(dialogThemeResId!=null && dialogThemeResId!=0)
            adapterThemeResId = dialogThemeResId;

        DialogListAdapter adapter = new DialogListAdapter(createThemedContext(), items,adapterThemeResId, isMultiSelect());
        if(listView!=null)
            listView.setAdapter(adapter);
    }

    /**
     * Passes a null ThemeConfig, which getDialogStyle swaps for an empty one, so the dialog uses
     * the plain activity context.
     */
    public static DialogItem show(final Context context, final String title, final DialogListItems items, ColumnFilter dialogFactory) {
        return showAndWait(context, title, items, dialogFactory, null);
    }

    // Blocks for up to 30 seconds waiting for the user's choice
    public static DialogItem showAndWait(final Context context, final String title, final DialogListItems items, ColumnFilter dialogFactory, ThemeConfig themeConfig) {
        // With a context that is not an Activity, a blank activity is started to host the dialog
        // and finished once the wait ends, whether or not an item was picked.
        if (context == null) return null;
        boolean isActivity = Activity.class.isAssignableFrom(context.getClass());
        final Activity activity = (Activity) (isActivity ? context : ActivityBlank.startAndGet(context, Integer.valueOf(Styles.activityBlankTheme)));
        // Cancels and failed shows hand null to the receiver. An exception from the factory is
        // only printed, so no result is set and the wait runs to its limit.
        DialogItem chosenItem = (DialogItem) AsyncResultHelper.getNoExceptionsStatic(30000, receiver -> {
            AsyncResultHelper.Callbacks.AsyncResultReceiver asyncResultReceiver = (AsyncResultHelper.Callbacks.AsyncResultReceiver) receiver;
            try {
                ItemListDialog itemListDialog = (ItemListDialog) dialogFactory.call(activity);
                itemListDialog.setDialogStyle(themeConfig);
                itemListDialog.displayItems(title, items, chosen -> asyncResultReceiver.setResult((DialogItem) chosen));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        if (!isActivity)
            activity.finish();
        return chosenItem;
    }

    /**
     * Maps each source item to a DialogItem, skipping any item whose mapper throws. The pick is
     * then matched back by comparing titleExtractor's string with the chosen row's title. The
     * first equal title wins, so with duplicate titles the earliest source item is returned.
     */
    public static Object pickItem(final Context context, String title, Collection items, ColumnFilter itemMapper, ColumnFilter titleExtractor, ColumnFilter dialogCreator) {
        DialogListItems dialogListItems = new DialogListItems();
        for (Object item:items) {
            try {
                dialogListItems.add((DialogItem)itemMapper.call(item));
            } catch (Exception e) {
                e.printStackTrace();
                Util.handleException(context, e);
            }
        }
        DialogItem chosenDialogItem = show(context, title, dialogListItems, dialogCreator);
        if (chosenDialogItem == null) return null;
        for (Object item:items) {
            try {
                String itemTitle = (String)titleExtractor.call(item);
                if (itemTitle.equals(chosenDialogItem.getTitle()))
                    return item;
            } catch (Exception e) {
                e.printStackTrace();
                Util.handleException(context, e);
            }
        }
        return null;
    }

    public Integer getThemeResId() {
        return themeResId;
    }

    /**
     * Creates an empty config on first use, so callers always get an instance; both of its theme
     * ids are then null.
     */
    public ThemeConfig getDialogStyle() {
        if(themeConfig ==null) {
            themeConfig = new ThemeConfig();
        }
        return themeConfig;
    }

    /**
     * Null or empty items answer null at once with no dialog. With a context that is not an
     * Activity, a blank activity hosts the dialog, and the result is wrapped so that activity is
     * finished first. With an Activity, the result goes straight through.
     */
    public static void showList(final Context context, final String title, final DialogListItems items, final AssistantCallback result, ColumnFilter dialogFactory, boolean multiSelect, Integer themeResId) {
        if ((null == items) || (0 == items.size())) {
            result.run(null);
            return;
        }
        boolean isActivity = Activity.class.isAssignableFrom(context.getClass());
        if (!isActivity) {
            ActivityBlank.startAndRun(context, Styles.activityBlankTheme, receiver -> {
                Activity activity = (Activity)receiver;
                try {
                    ItemListDialog itemListDialog = (ItemListDialog) dialogFactory.call(activity);
                    itemListDialog.setMultiSelect(multiSelect);
                    itemListDialog.setThemeResId(themeResId);
                    // isActivity is false in this branch, so ResultCallback finishes the blank
                    // activity before forwarding.
                    itemListDialog.displayItems(title, items, new ResultCallback(isActivity, activity, result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            return;
        }
        Activity activity = (Activity)context;
        try {
            ItemListDialog itemListDialog = (ItemListDialog) dialogFactory.call(activity);
            itemListDialog.setMultiSelect(multiSelect);
            itemListDialog.setThemeResId(themeResId);
            itemListDialog.displayItems(title, items, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutResId();

    protected void onItemsSet(DialogListItems items) {

    }

    protected abstract int getFallbackThemeResId();

    protected abstract void onListViewReady(AbsListView listView);

    public boolean isMultiSelect() {
        return multiSelect;
    }


    public void setThemeResId(Integer themeResId) {
        this.themeResId = themeResId;
    }

    public void setDialogStyle(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Stores the items immediately and leaves building the dialog to MainThreadRunner.
     */
    public void displayItems(final String title, final DialogListItems items, final AssistantCallback result) {
        this.items = items;
        new MainThreadRunner().post(new DialogBuilderTask(this, title, items, result));
    }

    /**
     * The items change at once, while the adapter rebuild is posted. Clicks look rows up through
     * getItems, so they follow the newest list.
     */
    public void updateItems(DialogListItems items) {
        this.items = items;
        new MainThreadRunner().post(() -> setupAdapter(items));
    }

    /**
     * Optional theme ids; for both the dialog context and the adapter, null or 0 means not set.
     */
    public static class ThemeConfig {
        private Integer darkThemeResId, lightThemeResId;

        public Integer getLightThemeResId() {
            return lightThemeResId;
        }

        public Integer getDarkThemeResId() {
            return darkThemeResId;
        }
    }
}
