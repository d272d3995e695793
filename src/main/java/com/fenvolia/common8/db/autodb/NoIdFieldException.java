/*
 * Checked exception that AutoDB reports when no column has IsId set.
 */
package com.fenvolia.common8.db.autodb;

public class NoIdFieldException extends Exception {
    public NoIdFieldException() {
        super("No ID field present");
    }
}
