/*
 * Unchecked exception with a fixed message; loadIconPacksAsync emits it when the scan finds no
 * packs.
 */
package iconpack;

public class NoIconPacksException extends RuntimeException{
    public NoIconPacksException(){
        super("No Icon Packs exist on your system");
    }
}
