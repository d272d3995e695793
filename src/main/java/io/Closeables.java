package io;

import java.io.Closeable;


public abstract class Closeables {
    // Closes the resource; a failure while closing is attached to the pending exception, if there is one.
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (Throwable closeException) {
                throw sneakyThrow(closeException);
            }
            return;
        }
        // A pending exception stays the one thrown; the close failure is only recorded on it.
        try {
            closeable.close();
        } catch (Throwable closeException) {
            cause.addSuppressed(closeException);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
