/*
 * Abstract holder of one int constant, ID, with no other members.
 */
package R;

public abstract class ResIdsA {

    public static final int ID = 2131296605;
}
