// Stand-in for the Brandio ads SDK: g is a placement. b() a new request (its loader), c() an
// in-feed request (none here: it throws), a(requestId) the request of that id.
package com.brandio.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class g {

    final Context context;
    final String placementId;
    private final Map<String, a_2> requests = new HashMap<>();
    private int count;

    g(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public b_2 b() {
        a_2 request = new a_2(this, placementId + "-" + (++count));
        requests.put(request.id, request);
        return new b_2(request);
    }

    public b_2 c() {
        throw new IllegalStateException("not an in-feed placement");
    }

    public a_2 a(String requestId) {
        return requests.get(requestId);
    }
}
