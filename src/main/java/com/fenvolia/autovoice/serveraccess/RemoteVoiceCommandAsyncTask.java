/*
 * Sends one fixed message to the messaging backend on a background thread and reports the outcome
 * in a short toast. doInBackground builds the request and runs the endpoint call through the
 * shared client from UtilServerAccess, and onPostExecute then shows the result on the UI thread.
 */
package com.fenvolia.autovoice.serveraccess;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvolia.autovoice.backend.messaging.Messaging;
import com.fenvolia.autovoice.backend.messaging.model.RequestMessage;
import com.fenvolia.autovoice.backend.registration.model.ResponseBase;
import com.fenvolia.common.Util;

import java.io.IOException;

public class RemoteVoiceCommandAsyncTask extends AsyncTask<Void, Void, ResponseBase> {
    private Context context;

    public RemoteVoiceCommandAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected ResponseBase doInBackground(Void... params) {
        ResponseBase result;
        try {
            RequestMessage request = new RequestMessage();
            request.setText("Hello");
            request.setSource("remoteandroid");
            Messaging.MessagingEndpoint.SendMessage sendMessageCommand = UtilServerAccess.getMessageService().messagingEndpoint().sendMessage(request);
            // execute() blocks on the network, which is why this call sits in doInBackground.
            result = sendMessageCommand.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException becomes a failed ResponseBase, so onPostExecute still gets a result
            // with an error text to show.
            result = new ResponseBase();
            result.setSuccess(false);
            result.setErrorMessage("Error: "+e.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(ResponseBase result) {
        if (result.getSuccess()) {
            Util.showToastWithIconShort(context, "Message sent!");
        } else {
            Util.showToastWithIconShort(context, result.getErrorMessage());
        }
    }
}
