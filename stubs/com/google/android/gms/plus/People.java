// Stand-in for Google+ API of Play services (not served by any registry): only the members the app calls.
// Not signed in: loading people answers SIGN_IN_REQUIRED with an empty buffer (a null client is
// accepted); there is no current person.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People {
    private static final Status NOT_SIGNED_IN = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken) {
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }

            @Override
            public PersonBuffer getPersonBuffer() {
                return new PersonBuffer();
            }
        });
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }

    public interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }
}
