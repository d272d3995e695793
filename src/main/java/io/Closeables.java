package io;

import java.io.Closeable;


public abstract class Closeables {
    // Closes the resource; a failure while closing is attached to the pending exception, if there is one.
    public static final void closeQuietly(Closeable closeable, Throwable th) {
        if (closeable == null) {
            return;
        }
        if (th == null) {
            try {
                closeable.close();
            } catch (Throwable th2) {
                throw sneakyThrow(th2);
            }
            return;
        }
        // A pending exception stays the one thrown; the close failure is only recorded on it.
        try {
            closeable.close();
        } catch (Throwable th2) {
            th.addSuppressed(th2);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
