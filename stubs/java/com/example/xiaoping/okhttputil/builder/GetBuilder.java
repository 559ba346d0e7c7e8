// Stand-in for the com.example.xiaoping okhttputil GET request builder (library not served by any registry).
package com.example.xiaoping.okhttputil.builder;

import com.example.xiaoping.okhttputil.request.RequestCall;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url);
    }
}
