/*
 * A Runnable whose run does nothing, used where a dialog button needs no action.
 */
package dialogs;

class NoOpRunnable implements Runnable {
    @Override
    public void run() {

    }
}
