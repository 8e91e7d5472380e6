// Stand-in for the linphone SDK's LinphoneCore (not served by any registry): the app only uses the type.
package org.linphone.core;

public interface LinphoneCore {
}
