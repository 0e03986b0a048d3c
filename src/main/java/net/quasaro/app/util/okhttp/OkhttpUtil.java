/*
 * Sends form POST requests through one static OkHttpClient and turns okhttp's asynchronous
 * callbacks into calls on a CallBackUtil. Transport errors and non-2xx statuses both end in
 * onError, and a 2xx reply ends in onSuccess. Requests run on okhttp's dispatcher threads, and the
 * caller's handlers are reached only through CallBackUtil's main-thread posting.
 */
package net.quasaro.app.util.okhttp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared OkHttpClient for every request of the app.
 */
public class OkhttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts params as a form; a field whose value is null is left out. A 2xx reply goes to
     * onResponse with its body, any other status or an I/O error to onFailure.
     */
    public static void okHttpPost(String url, Map<String, String> params, final CallBackUtil callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map sends an empty form, and entries with a null key are skipped as well as those
        // with a null value.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // onSuccess reads the body before it returns, which is why the close in finally
                // may follow it. The close runs for error statuses too.
                try {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(call, response);
                    } else {
                        callBack.onError(call, new IOException("HTTP " + response.code()));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
