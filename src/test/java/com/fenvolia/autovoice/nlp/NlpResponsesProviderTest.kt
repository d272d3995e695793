/*
 * Checks the Natural Language Responses action, which replaces the text, simple-response and
 * suggestion-chip messages of an existing intent in DialogflowReplacementRule. setUp creates the
 * "lights off" intent with one text message and keeps its id in intentId. fire and fireFromScreen
 * both put that id into the action's settings, and messages reads back the first response
 * afterwards. fire goes straight to TaskerDynamicAction with JSON settings. fireFromScreen goes
 * through the edit screen and the app's receiver, so its errors come back as the host's %err.
 */
package com.fenvolia.autovoice.nlp

import android.content.Intent
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import app.dialogflow.DialogflowReplacementRule
import com.fenvolia.assistant.intent.Message
import com.fenvolia.assistant.intent.Messages
import com.fenvolia.assistant.intent.Response
import com.fenvolia.assistant.intent.Responses
import com.fenvolia.assistant.intent.usersays.Data
import com.fenvolia.assistant.intent.usersays.Datas
import com.fenvolia.assistant.intent.usersays.UserSays
import com.fenvolia.assistant.intent.usersays.UserSaysList
import com.fenvolia.autovoice.activity.ActivityConfigNLPResponses
import com.fenvolia.autovoice.nlp.json.InputNLPResponses
import com.fenvolia.common.tasker.HostBroadcast
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The "Natural Language Responses" action rewrites an intent's messages in the local Dialogflow replacement. */
@RunWith(RobolectricTestRunner::class)
class NlpResponsesProviderTest {
    @get:Rule
    val dialogflow = DialogflowReplacementRule()
    /**
     * Set in setUp before every test.
     */
    private lateinit var intentId: String
    private val communicator get() = APIAICommunicator.getInstance()

    @Before
    fun setUp() {
        // Creation must report success; the id is then found by name, and single throws unless
        // exactly one intent has that name.
        assertTrue(communicator.createIntent(com.fenvolia.assistant.intent.Intent().apply {
            name = "lights off"
            userSays = UserSaysList(listOf(UserSays().apply { data = Datas(listOf(Data().apply { text = "turn off the lights" })) }))
            responses = Responses(Response().apply { messages = Messages(listOf(Message().apply { type = "0"; speech = arrayOf("Lights off") })) })
        }).isSuccess)
        intentId = communicator.getIntents(false).single { it.name == "lights off" }.id
    }

    // The fire intent the host sends for the action
    private fun fire(settings: String) = TaskerDynamicAction.get(RuntimeEnvironment.getApplication(), Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING)
        .putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, Bundle().apply {
            putString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE, InputNLPResponses::class.java.name)
            // settings is spliced after the intent id as further JSON members, so it must be
            // complete members with no trailing comma.
            putString(TaskerDynamicAction.EXTRA_INPUT_JSON, """{"intentForResponses": "$intentId", $settings}""")
        }))!!.fire(HashMap())

    /**
     * Only the first response's messages are read; !! fails if the intent cannot be found.
     */
    private fun messages() = communicator.getIntent(intentId)!!.responses[0].messages

    // The action as the host gets it from its screen, fired through the app's receiver
    private fun fireFromScreen(vararg settings: Pair<String, String>): HostBroadcast {
        val screen = HostBroadcast.openScreen(ActivityConfigNLPResponses::class.java, IntentTaskerPlugin.ACTION_EDIT_SETTING)
        for ((key, value) in settings)
            // ListPreference keys take the value directly; any other key must be an
            // EditTextPreference, or the cast throws ClassCastException.
            when (val preference = screen.findPreference(key)) {
                is ListPreference -> preference.value = value
                else -> (preference as EditTextPreference).text = value
            }
        return HostBroadcast.send(HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING))
    }

    @Test
    fun theScreensActionRewritesTheIntentsMessages() {
        // Comma-separated texts become separate items: "It is dark now, Done" gives two speeches,
        // and display texts pair with speeches by position.
        val host = fireFromScreen("intentForResponses" to intentId,
            "basicResponseSettings.actionForThisResponseEnum" to "Change", "basicResponseSettings.basicResponseTexts" to "It is dark now, Done",
            "simpleResponseSettings.actionForThisResponseEnum" to "Change", "simpleResponseSettings.displayTexts" to "Lights off, Bye", "simpleResponseSettings.speeches" to "The lights are off, Goodbye",
            "suggestionChipsSettings.actionForThisResponseEnum" to "Change", "suggestionChipsSettings.suggestionChips" to "Lights on, Dim the lights")

        assertNull(host.variable("%err"))
        val messages = messages()
        // Three messages, one per changed section in the order text, simple, chips, which the
        // destructuring below depends on.
        assertEquals(3, messages.size)
        val (text, simple, chips) = messages
        assertEquals(listOf("It is dark now", "Done"), text.speechAsStringArray.toList())
        assertEquals(listOf("Lights off" to "The lights are off", "Bye" to "Goodbye"), simple.items.map { it.displayText to it.textToSpeech })
        assertEquals(listOf("Lights on", "Dim the lights"), chips.suggestions.map { it.title })
    }

    @Test
    fun anIntentIdTheServiceDoesNotKnowEndsInTheActionsError() {
        val host = fireFromScreen("intentForResponses" to "no-such-intent", "basicResponseSettings.actionForThisResponseEnum" to "Change", "basicResponseSettings.basicResponseTexts" to "Done")

        // The service's error is passed through to %err; only its NOT_FOUND part is checked.
        assertTrue(host.variable("%err"), host.variable("%err").contains("NOT_FOUND"))
    }

    @Test
    fun unequalDisplayTextsAndSpeechesFailTheActionAndLeaveTheIntent() {
        // Two display texts against one speech.
        val result = fire(""""simpleResponseSettings": {"actionForThisResponseEnum": "Change", "displayTexts": "Lights off, Bye", "speeches": "Goodbye"}""")

        assertFalse(result.success)
        assertEquals("Number of display text responses (2) is not the same as number of speech responses (1)", result.errorMessage)
        // The intent keeps its single original message after the failed action.
        assertEquals(listOf("Lights off"), messages().single().speechAsStringArray.toList())
    }
}
