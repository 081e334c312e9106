/*
 * Sends every request through one shared OkHttpClient and turns each answer into a callback on the
 * main thread. get, post, put and delete build a Request and pass it to enqueue with an optional
 * tag and Type. The anonymous ResponseCallback there parses the body into a String or a Gson
 * object. downloadFile uses its own parse that yields raw bytes. ResponseCallback maps failures,
 * non-2xx statuses and parse exceptions to onFailure, and successes to onSuccess, always posted
 * through mHandler.
 */
package com.lordatra.cjp.data.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.IRequestManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The OkHttp request manager. Bodies are JSON; with a Type the answer is parsed by Gson into it,
 * without one its text is handed on. Callbacks run on the main thread; an IOException, a non-2xx
 * answer or a parse error reaches onFailure. A tag lets cancelCall cancel the calls made with it.
 */
public class OkHttpRequestManager implements IRequestManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly once, so every caller shares one client, connection pool and dispatcher.
     */
    private static final OkHttpRequestManager sInstance = new OkHttpRequestManager();

    /**
     * A single client means one dispatcher, which is what lets cancelCall find every tagged call.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though OkHttp calls back on
     * its own threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpRequestManager() {
    }

    public static OkHttpRequestManager getInstance() {
        return sInstance;
    }

    @Override
    public void get(String url, IRequestCallBack callback) {
        get(url, null, callback);
    }

    @Override
    public void get(String url, Type type, IRequestCallBack callback) {
        // GET requests carry no tag, so cancelCall cannot reach them.
        enqueue(new Request.Builder().url(url).get(), null, type, callback);
    }

    @Override
    public void post(String url, String params, IRequestCallBack callback) {
        post(url, null, params, null, callback);
    }

    @Override
    public void post(String url, String params, Type type, IRequestCallBack callback) {
        post(url, null, params, type, callback);
    }

    @Override
    public void post(String url, String tag, String json, Type type, IRequestCallBack callback) {
        // The json string is sent as is with the application/json media type; nothing here
        // validates it.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), tag, type, callback);
    }

    @Override
    public void post(String url, String tag, String json, IRequestCallBack callback) {
        post(url, tag, json, null, callback);
    }

    @Override
    public void put(String url, String params, IRequestCallBack callback) {
        // With no Type, the callback receives the raw body string.
        enqueue(new Request.Builder().url(url).put(RequestBody.create(JSON, params)), null, null, callback);
    }

    @Override
    public void delete(String url, String params, IRequestCallBack callback) {
        enqueue(new Request.Builder().url(url).delete(RequestBody.create(JSON, params)), null, null, callback);
    }

    /**
     * A multipart form: each param as a field and the file as the part "file".
     */
    @Override
    public void upLoadFile(String url, String imagePath, HashMap<String, String> params, IRequestCallBack callback) {
        File file = new File(imagePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every entry of params becomes a text field before the file part; a null params map
        // throws here.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // The file is streamed from disk when the request is written, so it must still exist then.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        enqueue(new Request.Builder().url(url).post(body.build()), null, null, callback);
    }

    /**
     * Hands on the downloaded body as a byte[].
     */
    @Override
    public void downloadFile(String url, IRequestCallBack callback) {
        // Built without a tag and outside enqueue, so cancelCall never matches a download.
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new ResponseCallback(callback) {
            @Override
            Object parse(Response response) throws IOException {
                // Loads the whole body into memory as one byte array.
                return response.body().bytes();
            }
        });
    }

    @Override
    public void cancelCall(String tag) {
        // Both queued and running calls are scanned, so a call is cancelled whether or not it has
        // started. A cancelled call still reaches the callback's onFailure.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            // tag must be non-null; calls built without a tag never match a string tag.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void enqueue(Request.Builder builder, String tag, final Type type, IRequestCallBack callback) {
        mClient.newCall(builder.tag(tag).build()).enqueue(new ResponseCallback(callback) {
            @Override
            Object parse(Response response) throws IOException {
                String body = response.body().string();
                // With a null type the text is passed on unparsed; otherwise a Gson syntax error
                // is thrown here and caught in onResponse as a failure.
                return type == null ? body : mGson.fromJson(body, type);
            }
        });
    }

    /**
     * Turns the answer into the callback's value with parse and delivers it, or the failure, on
     * the main thread.
     */
    private abstract class ResponseCallback implements Callback {
        private final IRequestCallBack mCallback;

        ResponseCallback(IRequestCallBack callback) {
            mCallback = callback;
        }

        abstract Object parse(Response response) throws IOException;

        /**
         * Called by OkHttp for network errors and for cancelled calls.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            fail(e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // Turning a non-2xx status into an IOException sends it down the same failure path
                // as network errors, e.g. "HTTP 404 Not Found".
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                // Parsing runs on OkHttp's thread, so only the finished result is posted to the
                // main thread.
                final Object result = parse(response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onSuccess(result);
                    }
                });
            } catch (Exception e) {
                fail(e);
            } finally {
                // Closing in finally releases the connection even when parsing throws.
                response.close();
            }
        }

        /**
         * Wraps the error in a Runnable so onFailure also runs on the main thread.
         */
        private void fail(final Throwable throwable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFailure(throwable);
                }
            });
        }
    }
}
