package actions;

import android.content.Context;

/**
 * An action a notification can run when tapped. It is stored in the tap's intent as JSON, so its
 * state lives in fields.
 */
public abstract class ActionSpec {
    /**
     * Runs on tap with only the context. Anything else it needs must be in its serialized fields.
     */
    public abstract void run(Context context);
}
