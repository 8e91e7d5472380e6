// Stand-in for the linphone SDK's RegistrationCallback (not served by any registry): SIP registration events.
package org.linphone.callback;

public interface RegistrationCallback {

    void registrationNone();

    void registrationProgress();

    void registrationOk();

    void registrationCleared();

    void registrationFailed();
}
