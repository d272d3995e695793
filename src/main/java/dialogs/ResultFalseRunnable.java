/*
 * Negative-button action for ask dialogs: reports false to the receiver kept by the
 * ShowDialogRunnable that created it.
 */
package dialogs;

class ResultFalseRunnable implements Runnable {
    final ShowDialogRunnable showRunnable;

    ResultFalseRunnable(ShowDialogRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void run() {
        showRunnable.receiver.setResult(false);
    }
}
