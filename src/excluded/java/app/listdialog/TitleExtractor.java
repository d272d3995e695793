/*
 * Sort key for filtered rows: returns the row's title, so matches are ordered by title.
 */
package app.listdialog;

import callbacks.ColumnFilter;

class TitleExtractor implements ColumnFilter {
    final FilterTextWatcher watcher;

    TitleExtractor(FilterTextWatcher watcher) {
        this.watcher = watcher;
    }

    public String extractTitle(DialogItem item) {
        return item.getTitle();
    }

    @Override
    public Object call(Object item) {
        return extractTitle((DialogItem) item);
    }
}
