package components;

/**
 * The app's object graph; the app provides nothing through it yet.
 */
public interface AppComponent {
}
