/*
 * Builds its whole screen in code, with no layout resource: an optional instructions text, a field
 * pre-filled from DialogflowCommunicator and a Save button. Save writes the field back through the
 * same class and closes the screen. Leaving any other way keeps the stored value as it was.
 */
package com.fenvolia.autovoice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogflow.DialogflowCommunicator;

/**
 * The natural-language settings: the Dialogflow service account (its JSON key) the app uses.
 * With EXTRA_SHOW_INSTRUCTIONS it first says how to get one.
 */
public class ActivitySettingsNLP extends Activity {
    /**
     * Boolean extra key; when it is absent the instructions text is left out.
     */
    public static final String EXTRA_SHOW_INSTRUCTIONS = "EXTRA_SHOW_INSTRUCTIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Natural Language");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A missing extra reads as false, so a plain launch shows only the field and the button.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_INSTRUCTIONS, false)) {
            TextView instructions = new TextView(this);
            instructions.setText("Dialogflow has updated the way 3rd party apps can access its API. In the Google Cloud console of your Dialogflow agent's project, create a service account with the Dialogflow API Client role, create a JSON key for it and paste the contents of that key below.");
            layout.addView(instructions);
        }
        final EditText serviceAccountView = new EditText(this);
        serviceAccountView.setHint("Service account JSON key");
        // Shows the currently stored key so that it can be edited in place.
        serviceAccountView.setText(DialogflowCommunicator.getNlpv2ServiceAccountString());
        layout.addView(serviceAccountView);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace around the pasted key is trimmed before saving, so a field holding
                // only spaces counts as empty.
                String serviceAccount = serviceAccountView.getText().toString().trim();
                // An empty field stores null rather than an empty string, so clearing the field
                // removes the stored key.
                DialogflowCommunicator.setNlpv2ServiceAccountString(serviceAccount.isEmpty() ? null : serviceAccount);
                // Closes the screen only after the value has been written.
                finish();
            }
        });
        layout.addView(save);
        setContentView(layout);
    }
}
