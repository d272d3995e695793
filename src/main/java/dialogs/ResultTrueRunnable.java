/*
 * Positive-button action for ask dialogs: reports true to the receiver kept by the
 * ShowDialogRunnable that created it.
 */
package dialogs;

class ResultTrueRunnable implements Runnable {
    final ShowDialogRunnable showRunnable;

    ResultTrueRunnable(ShowDialogRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void run() {
        showRunnable.receiver.setResult(true);
    }
}
