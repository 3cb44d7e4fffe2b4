/*
 * Stand-in for the okhttputils library (see OkHttpUtils): builds a form POST.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Gathers a URL and form fields, null values sent empty, into a POST.
 */
public class PostFormBuilder {
    private final OkHttpClient client;
    private final FormBody.Builder form = new FormBody.Builder();
    private String url;

    public PostFormBuilder(OkHttpClient client) {
        this.client = client;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        form.add(key, value == null ? "" : value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(client.newCall(new Request.Builder().url(url).post(form.build()).build()));
    }
}
