// Stand-in for the push SDK's registration (a push server can't be had here): registering sends a
// request through the RequestManager to the local push-server replacement.
package push;

import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.a_2;

import java.util.Collections;

public class PushRegistration {
    private static final PushRegistration instance = new PushRegistration();

    public static PushRegistration getInstance() {
        return instance;
    }

    public void registerForPush() {
        NetworkModule.getRequestManager().sendRequest(new a_2("registerDevice", Collections.emptyMap()), null);
    }
}
