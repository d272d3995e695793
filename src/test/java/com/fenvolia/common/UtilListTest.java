/*
 * Tests UtilList's key-value list builder, the CSV splitter in Util and the permissive text match.
 * getKeyValueList splits a key column and value columns on a separator. It pairs each key with
 * values prefixed by the given names and "=:=". Otherwise it returns a failed actionFireResult
 * with a message and null pairs.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keyValueListsPairEachKeyWithItsValuesAndFallBackToTheKey() {
        // There are three keys but only two values. The third key "dim, low" has no value and so
        // falls back to itself, giving say=:=dim, low. The quotes keep its comma from splitting
        // it.
        UtilList.KeyValueListsResult result = UtilList.getKeyValueList(app, ",", false, Arrays.asList("say"), "on,off,\"dim, low\"", "1,0");

        assertTrue(result.actionFireResult.success);
        assertEquals("dim, low", result.keyValues.get(2).key);
        assertEquals(Arrays.asList("say=:=1"), result.keyValues.get(0).values);
        assertEquals(Arrays.asList("say=:=dim, low"), result.keyValues.get(2).values);
    }

    @Test
    public void keyValueListsRefuseTooFewOrUnevenColumns() {
        UtilList.KeyValueListsResult tooFew = UtilList.getKeyValueList(app, ",", false, "on,off");
        // With this flag set, 2 keys against 1 value is refused. The first test, with the flag
        // clear, let 3 keys take 2 values.
        UtilList.KeyValueListsResult uneven = UtilList.getKeyValueList(app, ",", true, "on,off", "1");

        assertFalse(tooFew.actionFireResult.success);
        assertEquals("Too few values", tooFew.actionFireResult.errorMessage);
        assertNull(tooFew.keyValues);
        assertEquals("Keys and Values lengths must match", uneven.actionFireResult.errorMessage);
    }

    @Test
    public void valuesThatCannotBeReadGiveAnErrorResult() {
        // This overload takes no separator argument and fails on the same columns that succeed
        // elsewhere.
        UtilList.KeyValueListsResult result = UtilList.getKeyValueList(app, false, "on,off", "1,0");

        assertFalse(result.actionFireResult.success);
        assertNull(result.keyValues);
    }

    @Test
    public void csvKeepsQuotedSeparatorsAndEmptyFields() {
        // Quotes keep the ";" in b;c, and two adjacent separators give an empty field. A doubled
        // quote inside quotes becomes one quote.
        assertArrayEquals(new String[]{"a", "b;c", "", "say \"hi\""}, Util.getArrayFromCsv("a;\"b;c\";;\"say \"\"hi\"\"\"", ";"));
        assertArrayEquals(new String[0], Util.getArrayFromCsv(null, ";"));
    }

    @Test
    public void permissiveMatchTakesAnyAlternativeAndAnEmptyFilterMatchesAll() {
        // The "/" in the filter separates alternatives. "living room" matches although its case
        // differs in the message.
        assertTrue(UtilList.containsPermissive(app, Arrays.asList("kitchen/living room"), "Turn on the Living Room lights"));
        assertFalse(UtilList.containsPermissive(app, Arrays.asList("kitchen"), "bedroom"));
        assertTrue(Util.isMessageMatchPermissive(app, "", "anything"));
        assertFalse(Util.isMessageMatchPermissive(app, "kitchen", null));
    }
}
