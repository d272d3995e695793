package dialogs;

/**
 * One entry of a multiple-choice dialog: its name and whether it is ticked.
 */
public class MultiChoiceItem {
    private final String name;
    private boolean checked;

    public MultiChoiceItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
