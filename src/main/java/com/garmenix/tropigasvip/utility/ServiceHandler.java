package com.garmenix.tropigasvip.utility;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for the background tasks. Method 1 is a GET and 2 posts the body.
 */
public class ServiceHandler {

    public static final int GET = 1;
    public static final int POST = 2;

    private static final OkHttpClient client = new OkHttpClient();

    public String makeServiceCall(String url, int method, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (method == POST) {
            request.post(body);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
