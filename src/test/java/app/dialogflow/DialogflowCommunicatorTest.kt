/*
 * Exercises the app's Dialogflow client against the service that DialogflowReplacementRule starts
 * before each test and closes after it. The private helpers build the request model. text and slot
 * make the pieces of one training phrase, and parameter and intent wrap phrases, a required
 * parameter, an action, an output context and a text reply into an Intent. Each test first creates
 * entities and intents through the client, asserting every status succeeded. Only then does it
 * query or read back, because matching depends on what was created.
 */
package app.dialogflow

import com.fenvolia.assistant.StatusRoot
import com.fenvolia.assistant.entities.Entities
import com.fenvolia.assistant.entities.Entries
import com.fenvolia.assistant.entities.Entity
import com.fenvolia.assistant.entities.Entry
import com.fenvolia.assistant.intent.AffectedContext
import com.fenvolia.assistant.intent.AffectedContexts
import com.fenvolia.assistant.intent.Intent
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
import com.fenvolia.assistant.query.Query
import com.fenvolia.autovoice.nlp.APIAICommunicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Dialogflow client against the local replacement of the service. */
@RunWith(RobolectricTestRunner::class)
class DialogflowCommunicatorTest {
    @get:Rule
    val dialogflow = DialogflowReplacementRule()
    /**
     * A getter rather than a stored value, so the instance is fetched on each use inside a test
     * method, which is after the rule's before has set the endpoint and the service account.
     */
    private val communicator get() = APIAICommunicator.getInstance()

    /**
     * Puts the service's error details in the failure message, so a rejected create or update
     * shows why it failed.
     */
    private fun assertSuccess(status: StatusRoot) = assertTrue(status.status.errorDetails, status.isSuccess)

    private fun text(text: String) = Data().apply { this.text = text }

    /**
     * A slot is a phrase piece with the entity type in meta and the parameter name in alias. The
     * text is only a sample value: the first test phrases the slot as "kitchen" yet matches
     * "lounge".
     */
    private fun slot(text: String, entityType: String, alias: String) =
        Data().apply { this.text = text; meta = entityType; this.alias = alias; isUserDefined = true }

    /**
     * Type "0" marks a plain text reply, and each vararg line becomes one speech alternative of
     * that message.
     */
    private fun textMessage(vararg lines: String) = Message().apply { type = "0"; speech = arrayOf(*lines) }

    /**
     * Action and context names are derived by replacing spaces: "lights on" gives action
     * "lights.on" and context "lights_on" with lifespan 2, which the first test reads back. Each
     * vararg list is one training phrase.
     */
    private fun intent(name: String, parameter: Parameter, reply: String, vararg phrases: List<Data>) = Intent().apply {
        this.name = name
        userSays = UserSaysList(phrases.map { UserSays().apply { data = Datas(it) } })
        responses = Responses(Response().apply {
            action = name.replace(' ', '.')
            parameters = Parameters(listOf(parameter))
            affectedContexts = AffectedContexts(listOf(AffectedContext().apply { this.name = name.replace(' ', '_'); lifespan = 2 }))
            messages = Messages(listOf(textMessage(reply)))
        })
    }

    /**
     * The value "$room" refers to the parameter by name, the same reference the reply text uses,
     * so the matched value is put into the speech.
     */
    private fun parameter(name: String, entityType: String) =
        Parameter().apply { this.name = name; value = "$$name"; dataType = entityType; isRequired = true }

    @Test
    fun queryIsMatchedToTheRightIntentWithItsParameters() {
        // The room entity must exist before an intent using @room is created. "lounge" is a
        // synonym of the "living room" entry, so a query saying lounge resolves to that entry's
        // value.
        assertSuccess(communicator.createEntities(Entities(listOf(Entity().apply {
            name = "room"
            entries = Entries(listOf(Entry().apply { value = "kitchen" }, Entry().apply { value = "living room"; synonyms = arrayOf("living room", "lounge") }))
        }))))
        // Two phrasings for one intent. The query below uses the second one with a room that
        // appears in neither phrase, only in the entity.
        assertSuccess(communicator.createIntent(intent("lights on", parameter("room", "@room"), "Turning on the \$room light",
            listOf(text("turn on the "), slot("kitchen", "@room", "room"), text(" light")),
            listOf(text("switch on the light in the "), slot("kitchen", "@room", "room")))))
        assertSuccess(communicator.createIntent(intent("set temperature", parameter("degrees", "@sys.number"), "Setting \$degrees degrees",
            listOf(text("set the temperature to "), slot("20", "@sys.number", "degrees")))))

        // Matched through the synonym, so the parameter and the speech both carry the entry value
        // "living room", not the spoken "lounge".
        val lights = communicator.query(Query("Switch on the light in the lounge")).result
        assertEquals("lights on", lights.metadata.intentName)
        assertEquals("lights.on", lights.action)
        assertEquals("living room", lights.parameters["room"])
        assertEquals("Turning on the living room light", lights.fulfillment.speech)
        // The single output context is the one set in intent(), named with underscores.
        assertEquals("lights_on", lights.contexts.single().name)
        assertEquals(1f, lights.score)

        val temperature = communicator.query(Query("set the temperature to 21")).result
        assertEquals("set temperature", temperature.metadata.intentName)
        // The @sys.number parameter comes back as the float text "21.0", while the reply renders
        // it as "21".
        assertEquals("21.0", temperature.parameters["degrees"])
        assertEquals("Setting 21 degrees", temperature.fulfillment.speech)
    }

    @Test
    fun updatedMessagesOfAnIntentAreReadBack() {
        assertSuccess(communicator.createIntent(intent("lights off", parameter("room", "@sys.any"), "Lights off",
            listOf(text("turn off the light in the "), slot("hall", "@sys.any", "room")))))
        // The id is only known from the list. single throws unless exactly one intent has this
        // name.
        val id = communicator.getIntents(false).single { it.name == "lights off" }.id

        val intent = communicator.getIntent(id)!!
        // Replaces the whole message list of the first response with one two-line text message
        // before updating.
        intent.responses[0].messages = Messages(listOf(textMessage("The \$room is dark now", "Done")))
        assertSuccess(communicator.updateIntent(intent))

        // Reads the intent fresh from the service, so the assert checks what was stored, not the
        // local object.
        val messages = communicator.getIntent(id)!!.responses[0].messages
        assertEquals(listOf("The \$room is dark now", "Done"), messages.single().speechAsStringArray.toList())
        // "attic" fits @sys.any, and the first updated line is the one spoken, with $room filled
        // in.
        assertEquals("The attic is dark now", communicator.query(Query("turn off the light in the attic")).result.fulfillment.speech)
    }
}
