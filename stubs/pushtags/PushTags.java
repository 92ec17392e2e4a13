// Stand-in for the push SDK's tags: a tag is a name with its value.
package pushtags;

import java.util.Collections;
import java.util.Map;

public final class PushTags {
    public static Map<String, Object> intTag(String name, int value) {
        return Collections.singletonMap(name, (Object) value);
    }
}
