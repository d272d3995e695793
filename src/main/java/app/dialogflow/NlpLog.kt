package app.dialogflow

import com.fenvolia.common.CommonApplication
import com.fenvolia.log.ActivityLogTabs

/**
 * The Dialogflow layer's lines in the app's log screen, under the tag "NLP".
 */
object NlpLog {
    const val TAG = "NLP"

    /**
     * Takes the application context, so it works from any component without an Activity.
     */
    fun log(message: String) = ActivityLogTabs.insertLog(CommonApplication.getInstance(), message, TAG)
}
