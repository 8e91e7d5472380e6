// Stand-in for the linphone SDK's LinphoneCall (not served by any registry): the remote address and state of a simulated call.
package org.linphone.core;

public class LinphoneCall {

    public enum State {
        IncomingReceived, OutgoingInit, Connected, CallEnd
    }

    private final String remoteAddress;
    private State state;

    public LinphoneCall(String remoteAddress, State state) {
        this.remoteAddress = remoteAddress;
        this.state = state;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
