/*
 * Checks that property delegates store values through Preferences under their prefName and read
 * them back. A long is stored as its text, as 42 becomes "42", and a string is stored as given. A
 * string delegate that reads an empty stored string returns its default value instead.
 */
package com.fenvolia.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceDelegateTest {
    private var heardAt by LongPreference(prefName = "heardAt")
    private var consent by PropertyDelegate(defaultValue = "UNKNOWN", prefName = "consent")

    @Test
    fun delegatesStoreThroughPreferencesAndReadBack() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("UNKNOWN", consent)

        heardAt = 42L
        consent = "PERSONALIZED"

        assertEquals("42", Preferences.getScreenPreference(app, "heardAt"))
        assertEquals(42L, heardAt)
        assertEquals("PERSONALIZED", Preferences.getScreenPreference(app, "consent"))
        consent = ""
        assertEquals("UNKNOWN", consent)
    }
}
