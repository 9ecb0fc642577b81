package k1;

import java.util.Map;

/** Stand-in for the ad SDK's initialization status: a() maps adapter names to their status. */
public class b_2 {
    private final Map<String, a_2> statusMap;

    public b_2(Map<String, a_2> statusMap) {
        this.statusMap = statusMap;
    }

    public Map<String, a_2> a() {
        return statusMap;
    }
}
