// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp): a multipart form POST of params and files.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String name, String value) {
        body.addFormDataPart(name, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder addFile(String name, String fileName, File file) {
        body.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public RequestCall build() {
        // Always multipart, even without files; OkHttpUtils sends a url-encoded form when no file
        // was added.
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
