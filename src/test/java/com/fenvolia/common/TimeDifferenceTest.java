/*
 * Checks that IntentTaskerPlugin turns a TimeDifference into separate %days, %months and %years
 * host variables, each counted in whole units.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TimeDifferenceTest {
    @Test
    public void daysMonthsAndYearsEachGetTheirOwnHostVariable() {
        Application app = RuntimeEnvironment.getApplication();
        // 400L × 24 × 60 × 60 × 1000 = 34,560,000,000 ms, which is 400 days. The long literal
        // keeps the product from overflowing an int. Within 400 days there are 13 whole months and
        // 1 whole year.
        TimeDifference difference = new TimeDifference(0, 400L * 24 * 60 * 60 * 1000, 0);

        HashMap<String, String> variables = IntentTaskerPlugin.getLocalVarAndValues(app, "alarm", difference);

        assertEquals("400", variables.get("%days"));
        assertEquals("13", variables.get("%months"));
        assertEquals("1", variables.get("%years"));
    }
}
