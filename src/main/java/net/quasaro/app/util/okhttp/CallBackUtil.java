/*
 * Carries a request's outcome from okhttp's worker thread to the main thread. onSuccess parses the
 * reply on the calling thread, then posts either onResponse with the result or, if parsing fails,
 * onFailure by way of onError. Subclasses supply only the parsing step and the two main-thread
 * handlers.
 */
package net.quasaro.app.util.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an OkhttpUtil request. The body is read on okhttp's thread; onFailure and
 * onResponse are then run on the main thread, so they may touch views.
 */
public abstract class CallBackUtil<T> {

    /**
     * Reads the body of a successful reply. Called on okhttp's thread.
     */
    protected abstract T onParseResponse(Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * Wraps the failure in a Runnable posted to the main looper, so onFailure runs later and never
     * on the caller's thread.
     */
    void onError(final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    void onSuccess(Call call, Response response) {
        final T result;
        try {
            // Parsing finishes here, before the caller closes the response. An IOException is
            // routed to onFailure, and onResponse is then skipped.
            result = onParseResponse(response);
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    /**
     * 返回字符串
     */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        protected String onParseResponse(Response response) throws IOException {
            return response.body().string();
        }
    }
}
