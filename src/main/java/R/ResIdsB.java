/*
 * Abstract holder of one int constant, ID, with no other members.
 */
package R;

public abstract class ResIdsB {

    public static final int ID = 2131493018;
}
