package icons;

/**
 * A drawable resource used as an icon, with a name that tells it apart.
 */
public class IconResource {
    private final int resourceId;
    private final String name;

    public IconResource(int resourceId) {
        this(resourceId, null);
    }

    public IconResource(int resourceId, String name) {
        this.resourceId = resourceId;
        this.name = name;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }
}
