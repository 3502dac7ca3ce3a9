// Stand-in for okhttputils' GetBuilder (not served by a registry): a GET whose params go into the URL query.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    /** Params are URL-encoded into the query, after any query the url already has. */
    @Override
    public Request buildRequest() {
        HttpUrl.Builder urlBuilder = parseUrl().newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return newRequestBuilder(urlBuilder.build()).get().build();
    }
}
