/*
 * Declares a typed receiver with subscribe, item, error and completion callbacks.
 */
package app.rx.flow;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
