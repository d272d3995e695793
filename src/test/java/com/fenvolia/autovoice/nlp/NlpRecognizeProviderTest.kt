/*
 * Runs the Natural Language Recognize action against DialogflowReplacementRule, with a room entity
 * and two intents defined in setUp. fire builds the host's dynamic action and runs it on its own
 * executor thread, since firing blocks until recognition ends. Meanwhile the test thread drives
 * the main looper through waitFor, answers the shadow SpeechRecognizer through say and completes
 * each TTS utterance through spoken. The order matters: say must precede waiting for the result,
 * and spoken must follow each spoken reply, or waitFor times out.
 */
package com.fenvolia.autovoice.nlp

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.preference.CheckBoxPreference
import android.speech.tts.TextToSpeech
import app.dialogflow.DialogflowCommunicator
import app.dialogflow.DialogflowReplacementRule
import com.fenvolia.assistant.entities.Entities
import com.fenvolia.assistant.entities.Entries
import com.fenvolia.assistant.entities.Entity
import com.fenvolia.assistant.entities.Entry
import com.fenvolia.assistant.intent.Message
import com.fenvolia.assistant.intent.Messages
import com.fenvolia.assistant.intent.Parameter
import com.fenvolia.assistant.intent.Parameters
import com.fenvolia.assistant.intent.Response
import com.fenvolia.assistant.intent.Responses
import com.fenvolia.assistant.intent.usersays.Data
import com.fenvolia.assistant.intent.usersays.Datas
import com.fenvolia.assistant.intent.usersays.UserSays
import com.fenvolia.assistant.intent.usersays.UserSaysList
import com.fenvolia.autovoice.VoiceCommandsTest
import com.fenvolia.autovoice.activity.ActivityConfigRecognizeNLP
import com.fenvolia.autovoice.activity.ActivitySettingsNLP
import com.fenvolia.autovoice.intent.IntentReceiveNLP
import com.fenvolia.autovoice.nlp.json.InputRecognizeNLP
import com.fenvolia.common.tasker.ActionFireResult
import com.fenvolia.common.tasker.Command
import com.fenvolia.common.tasker.HostBroadcast
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The "Natural Language Recognize" action: speech from the recognizer, matched in the local Dialogflow replacement. */
@RunWith(RobolectricTestRunner::class)
class NlpRecognizeProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val dialogflow = DialogflowReplacementRule()
    /**
     * A getter, so each use asks APIAICommunicator for its instance at that moment rather than
     * keeping one from construction.
     */
    private val communicator get() = APIAICommunicator.getInstance()

    @Before
    fun setUp() {
        communicator.createEntities(Entities(listOf(Entity().apply {
            name = "room"
            // "living room" also answers to "lounge", so speech naming the lounge yields the value
            // "living room".
            entries = Entries(listOf(Entry().apply { value = "kitchen" }, Entry().apply { value = "living room"; synonyms = arrayOf("living room", "lounge") }))
        })))
        // A training phrase is a list of Data pieces; the piece with meta and alias marks the
        // parameter slot, here "kitchen" as @room under alias room.
        communicator.createIntent(intent("lights on", "room", "@room", "Turning on the \$room light", Data().apply { text = "turn on the " },
            Data().apply { text = "kitchen"; meta = "@room"; alias = "room"; isUserDefined = true }, Data().apply { text = " light" }))
        communicator.createIntent(intent("set temperature", "degrees", "@sys.number", "Setting \$degrees degrees", Data().apply { text = "set the temperature to " },
            Data().apply { text = "20"; meta = "@sys.number"; alias = "degrees"; isUserDefined = true }))
    }

    /**
     * Builds an intent with one required parameter and one text reply. The action is the name with
     * spaces turned to dots, so "lights on" becomes "lights.on". The parameter value is "$"
     * followed by the parameter's name, such as "$room".
     */
    private fun intent(name: String, parameter: String, entityType: String, reply: String, vararg phrase: Data) = com.fenvolia.assistant.intent.Intent().apply {
        this.name = name
        userSays = UserSaysList(listOf(UserSays().apply { data = Datas(phrase.toList()) }))
        responses = Responses(Response().apply {
            action = name.replace(' ', '.')
            parameters = Parameters(listOf(Parameter().apply { this.name = parameter; value = "$$parameter"; dataType = entityType; isRequired = true }))
            messages = Messages(listOf(Message().apply { type = "0"; speech = arrayOf(reply) }))
        })
    }

    private fun startTrial() = com.fenvolia.common.billing.Util.setLocalFirstTime(app, System.currentTimeMillis())

    // The host fires the action; it blocks until the result, so it runs off the main thread
    private fun fire(settings: String, action: String = ""): Future<Pair<ActionFireResult, HashMap<String, String>>> {
        // Settings are spliced into JSON. action, when given, must end with a comma, since it
        // lands before nlpAdvancedSettings, and settings is that object's body. For example,
        // settings "nlpSpeak": true gives {"nlpAdvancedSettings": {"nlpSpeak": true}}. The !!
        // fails if no action is built from the intent.
        val action = TaskerDynamicAction.get(app, Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING)
            .putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, Bundle().apply {
                putString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE, InputRecognizeNLP::class.java.name)
                putString(TaskerDynamicAction.EXTRA_INPUT_JSON, """{$action"nlpAdvancedSettings": {$settings}}""")
            }))!!
        // The map receives the variables set by fire and is returned beside its result as a pair.
        return Executors.newSingleThreadExecutor().submit(Callable { HashMap<String, String>().let { action.fire(it) to it } })
    }

    private fun <T> waitFor(what: () -> T?): T {
        // Up to 1000 polls 10 ms apart, about ten seconds. The non-local return leaves as soon as
        // what gives a non-null value, and each poll idles the main looper first.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * get is only called once the future is done, so the thread that must keep idling the looper
     * never blocks.
     */
    private fun <T> Future<T>.result() = waitFor { if (isDone) get() else null }

    // Waits until the recognizer listens (its intent is prepared again), then it hears the text
    private fun say(text: String) {
        val recognizer = shadowOf(waitFor { ShadowSpeechRecognizer.getLatestSpeechRecognizer() })
        // Only an intent whose action is still ACTION_RECOGNIZE_SPEECH counts. Renaming it to
        // "heard" makes the next say wait for a fresh request instead of answering the same one
        // twice.
        val intent = waitFor { recognizer.lastRecognizerIntent?.takeIf { it.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH } }
        intent.action = "heard"
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
    }

    // The next text spoken through TTS, after which speaking is done
    private fun spoken(): String {
        val tts = shadowOf(waitFor { ShadowTextToSpeech.getLastTextToSpeechInstance() })
        // The test reports a successful init itself before reading what was spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val text = tts.lastSpokenText
        // Reset so the next spoken waits for a new TTS instance instead of reading this one again.
        ShadowTextToSpeech.reset()
        // onDone for utterance id "autoapps" ends the speaking the action waits for.
        tts.utteranceProgressListener.onDone("autoapps")
        return text
    }

    @Test
    fun theScreensActionHandsTheHostTheMatchedIntentAndTheConditionThenHandsBackTheSame() {
        startTrial()
        val screen = HostBroadcast.openScreen(ActivityConfigRecognizeNLP::class.java, IntentTaskerPlugin.ACTION_EDIT_SETTING)
        (screen.findPreference("nlpSendAutoAppsCommand") as CheckBoxPreference).isChecked = true
        // The result is awaited only after say, since the action needs the speech before it can
        // finish.
        val fired = HostBroadcast.start(HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING))
        say("turn on the lounge light")

        val action = fired.await()
        // The host answers the app's request to query with the request's pass-through data
        val request = shadowOf(app).broadcastIntents.last { it.action == IntentTaskerPlugin.ACTION_REQUEST_QUERY }
        // The query carries the same pass-through data the app put in its request, so the
        // condition answers with the action's values.
        val condition = HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_QUERY_CONDITION, IntentReceiveNLP::class.java)
            .putExtra(IntentTaskerPlugin.EXTRA_PASS_THROUGH_DATA, request.getBundleExtra(IntentTaskerPlugin.EXTRA_PASS_THROUGH_DATA)))
        assertTrue(condition.satisfied())
        // The action and the condition must report the same values: no %err, confidence "100.0"
        // and the room parameter. %command joins the action and the value with "=:=".
        for (host in listOf(action, condition)) {
            assertEquals(null, host.variable("%err"))
            assertEquals("100.0", host.variable("%confidence"))
            assertEquals("room", host.variable("%parameternames1"))
            assertEquals("living room", host.variable("%parametervalues1"))
            assertEquals("living room", host.variable("%room"))
            assertEquals("lights.on=:=living room", host.variable("%command"))
        }
        // With nlpSendAutoAppsCommand checked, exactly one command broadcast is expected; single()
        // throws on zero or more.
        val sent = shadowOf(app).broadcastIntents.single { it.action == Command.ACTION_COMMAND }
        assertEquals("lights.on=:=living room", sent.getStringExtra(Command.EXTRA_COMMAND))
    }

    @Test
    fun theAnswerIsSpokenAndAnUnfinishedIntentListensAgain() {
        startTrial()
        val fired = fire(""""nlpSpeak": true""")
        say("turn on the light")
        // The phrase names no room, so $room in the reply is empty, leaving two spaces, and the
        // unfinished intent listens again.
        assertEquals("Turning on the  light", spoken())

        say("set the temperature to 21")
        assertEquals("Setting 21 degrees", spoken())
        val (result, vars) = fired.result()
        assertTrue(result.errorMessage, result.success)
        // The result describes the temperature intent that finished, not the unfinished lights
        // one.
        assertEquals("degrees", vars["%parameternames1"])
    }

    @Test
    fun aQueryBelowTheMinimumConfidenceAsksAgain() {
        startTrial()
        // Minimum confidence 95. The test expects the phrase with extra words to fall below it, so
        // the ask-again text is spoken and the recognizer listens again.
        val fired = fire(""""nlpSpeak": true, "nlpRecognizeMinimumConfidence": "95", "nlpAskAgainIfNotMinConfidenceString": "Please say that again"""")
        say("please turn on the kitchen light now")
        assertEquals("Please say that again", spoken())

        say("turn on the kitchen light")
        val (result, vars) = fired.result()
        assertTrue(result.errorMessage, result.success)
        assertEquals("kitchen", vars["%parametervalues1"])
    }

    @Test
    fun withoutDialogflowSettingsTheActionSaysSoAndItsNotificationOpensTheSettings() {
        startTrial()
        // Clearing the service-account string leaves the action with no Dialogflow settings.
        DialogflowCommunicator.nlpv2ServiceAccountString = null

        // Fired from the screen with default settings; send returns with the host's variables, so
        // %err can be read directly.
        val host = HostBroadcast.send(HostBroadcast.closeScreen(HostBroadcast.openScreen(ActivityConfigRecognizeNLP::class.java, IntentTaskerPlugin.ACTION_EDIT_SETTING), IntentTaskerPlugin.ACTION_FIRE_SETTING))
        assertEquals("Dialogflow settings not set. Open the main app to set.", host.variable("%err"))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Dialogflow settings not set. Open the main app to set.", notification.extras.getString(Notification.EXTRA_TEXT))
        // The notification's content intent targets ActivitySettingsNLP.
        assertEquals(ActivitySettingsNLP::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun theLiteVersionRefuses() {
        // No startTrial, so the action is expected to fail with the lite-version message; result()
        // keeps idling the looper while it waits.
        assertEquals("Sorry, this feature is not available in the lite version", fire("").result().first.errorMessage)
    }
}
