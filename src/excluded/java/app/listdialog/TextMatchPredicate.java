/*
 * Filter test that keeps a row when its lowercased subtitle contains the query, which is already
 * lowercased; for example, the query "map" matches "Maps".
 */
package app.listdialog;

import callbacks.ColumnFilter;

class TextMatchPredicate implements ColumnFilter {
    final FilterTextWatcher watcher;
    final String filterLower;

    TextMatchPredicate(FilterTextWatcher watcher, String filterLower) {
        this.watcher = watcher;
        this.filterLower = filterLower;
    }

    public Boolean matchesQuery(DialogItem item) {
        return item.getSubtitle().toLowerCase().contains(filterLower);
    }

    @Override
    public Object call(Object item) {
        return matchesQuery((DialogItem) item);
    }
}
