/*
 * Declares a handle that can request a count of items or cancel.
 */
package app.rx.flow;

public interface Subscription {
    void request(long n);

    void cancel();
}
