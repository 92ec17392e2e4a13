// Stand-in for the push SDK's manager (a push server can't be had here): each call goes out as a
// request through the RequestManager to the local push-server replacement.
package push;

import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.a_2;

import java.util.Collections;
import java.util.Map;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        NetworkModule.getRequestManager().sendRequest(new a_2("setUserId", Collections.singletonMap("userId", (Object) userId)), null);
    }

    public void sendTags(Map<String, Object> tags) {
        NetworkModule.getRequestManager().sendRequest(new a_2("setTags", tags), null);
    }
}
