package app.dialogflow

import com.fenvolia.assistant.v2.IAPIAICommunicatorV2
import dialogflow.replacement.DialogflowReplacement
import org.junit.rules.ExternalResource

/** Starts the local Dialogflow replacement for each test and points the app's client and service account at it. */
class DialogflowReplacementRule : ExternalResource() {
    private lateinit var replacement: DialogflowReplacement

    override fun before() {
        replacement = DialogflowReplacement.start()
        // The endpoint is swapped before each test body runs, so every Dialogflow call a test
        // makes goes to its own local replacement.
        IAPIAICommunicatorV2.endpoint = replacement.endpoint
        DialogflowCommunicator.nlpv2ServiceAccountString = """{"type": "service_account", "project_id": "autovoice-test"}"""
    }

    /**
     * ExternalResource runs this after every test, failing or not, so no replacement outlives its
     * test.
     */
    override fun after() = replacement.close()
}
