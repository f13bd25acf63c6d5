// Stand-in for OkGo 3 (com.lzy.okgo): the request builder shared by GET, POST and PUT. It sends the
// request with OkHttp on OkHttp's threads, keeps successful answers in the cache table when the cache
// mode asks for it, and delivers every callback on the main looper.
// The system property "belrera.server" (a base URL), when set, sends every request to that server
// (scheme, host and port replaced; path and query kept).
package com.lzy.okgo.request.base;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import d.net.http.core.thread.MainThread;
import d.net.http.db.CacheStore;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Builds and sends one request through its own OkHttp client; the notes below mark where it does
 * otherwise than OkGo.
 */
public abstract class Request<T, R extends Request<T, R>> {
    /** cacheTime value for an entry that never expires. */
    public static final long CACHE_NEVER_EXPIRE = -1;

    /**
     * One client shared by every request, not the client configured through OkGo.getInstance().
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = CACHE_NEVER_EXPIRE;
    protected String cacheKey;

    /**
     * OkGo's constructor adds the common headers and params set on OkGo.getInstance(); a request
     * here starts with none.
     */
    public Request(String url) {
        this.url = url;
    }

    public abstract HttpMethod getMethod();

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, long value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, boolean value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, File file) {
        params.put(key, file);
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    /** How long (ms) a cached answer stays valid; CACHE_NEVER_EXPIRE (-1) for ever. VALID_FOR_TODAY ignores it. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return self();
    }

    /** The cache entry's key; by default the full URL with the text parameters as its query. */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public void execute(final Callback<T> callback) {
        MainThread.run(callback::onStart);
        CLIENT.dispatcher().executorService().execute(() -> run(callback));
    }

    private void run(Callback<T> callback) {
        // DEFAULT is network only here, while OkGo follows the server's HTTP cache headers for it,
        // such as a 304 answer.
        boolean useCache = cacheMode != CacheMode.NO_CACHE && cacheMode != CacheMode.DEFAULT;
        try {
            okhttp3.Request request = buildRequest();
            String key = cacheKey != null ? cacheKey : urlWithParams(HttpUrl.get(url)).toString();
            CacheStore.Entry cached = useCache ? readCache(key) : null;
            if (cached != null && cacheMode != CacheMode.REQUEST_FAILED_READ_CACHE) {
                deliverCache(callback, cached, request);
                if (cacheMode != CacheMode.FIRST_CACHE_THEN_REQUEST) {
                    MainThread.mainHandler.post(callback::onFinish);
                    return;
                }
            }
            Response<T> result = send(callback, request, useCache ? key : null);
            if (result.getException() == null) {
                MainThread.mainHandler.post(() -> callback.onSuccess(result));
            } else if (cached != null && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                deliverCache(callback, cached, request);
            } else {
                MainThread.mainHandler.post(() -> callback.onError(result));
            }
        } catch (Throwable e) {
            // building the request or reading the cache failed
            MainThread.mainHandler.post(() -> callback.onError(Response.<T>error(null, e)));
        }
        MainThread.mainHandler.post(callback::onFinish);
    }

    private HttpUrl.Builder urlWithParams(HttpUrl base) {
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    private okhttp3.Request buildRequest() {
        HttpUrl original = HttpUrl.get(url);
        HttpUrl.Builder target = getMethod() == HttpMethod.GET ? urlWithParams(original) : original.newBuilder();
        String server = System.getProperty("belrera.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            target.scheme(base.scheme()).host(base.host()).port(base.port());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(target.build());
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (getMethod() != HttpMethod.GET) {
            builder.method(getMethod().toString(), buildBody());
        }
        return builder.build();
    }

    /** Text parameters as a form; with any file, a multipart form holding the texts and the files. */
    private RequestBody buildBody() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
            File file = entry.getValue();
            multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(HttpParams.MEDIA_TYPE_STREAM, file));
        }
        return multipart.build();
    }

    /** Sends the request; a status of 400 or more, a failure or a failed conversion gives an error response. */
    private Response<T> send(Callback<T> callback, okhttp3.Request request, String storeKey) {
        okhttp3.Response raw = null;
        try {
            okhttp3.Response response = CLIENT.newCall(request).execute();
            byte[] bytes;
            MediaType contentType;
            try (ResponseBody body = response.body()) {
                bytes = body.bytes();
                contentType = body.contentType();
            }
            raw = withBody(response, contentType, bytes);
            // Any status of 400 or more fails here, while OkGo treats only 404 and 500 or more as
            // network errors and converts the rest.
            if (response.code() >= 400) {
                return Response.error(raw, new IllegalStateException("HTTP " + response.code() + " " + response.message()));
            }
            T body = callback.convertResponse(withBody(response, contentType, bytes));
            if (storeKey != null) {
                CacheStore.put(storeKey, response.code(), response.headers().toString(), bytes);
            }
            return Response.success(body, raw);
        } catch (Throwable e) {
            return Response.error(raw, e);
        }
    }

    private static okhttp3.Response withBody(okhttp3.Response response, MediaType contentType, byte[] bytes) {
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
    }

    /** The stored entry for the key, or null when there is none or it has expired (then it is removed). */
    private CacheStore.Entry readCache(String key) {
        CacheStore.Entry entry = CacheStore.get(key);
        if (entry == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        boolean expired;
        if (cacheMode == CacheMode.VALID_FOR_TODAY) {
            expired = !sameDay(entry.localExpire, now);
        } else {
            expired = cacheTime != CACHE_NEVER_EXPIRE && entry.localExpire + cacheTime < now;
        }
        if (expired) {
            CacheStore.remove(key);
            return null;
        }
        return entry;
    }

    /** A stored entry as an OkHttp response to the request. */
    private static okhttp3.Response cachedResponse(CacheStore.Entry entry, okhttp3.Request request) {
        Headers.Builder headers = new Headers.Builder();
        for (String line : entry.head.split("\n")) {
            if (!line.isEmpty()) {
                headers.add(line);
            }
        }
        Headers built = headers.build();
        String contentType = built.get("Content-Type");
        return new okhttp3.Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(entry.code)
                .message("")
                .headers(built)
                .body(ResponseBody.create(contentType == null ? null : MediaType.parse(contentType), entry.data))
                .sentRequestAtMillis(entry.localExpire)
                .receivedResponseAtMillis(entry.localExpire)
                .build();
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** Converts a stored entry and delivers it with onCacheSuccess (onError when it cannot be converted). */
    private void deliverCache(Callback<T> callback, CacheStore.Entry entry, okhttp3.Request request) {
        okhttp3.Response raw = cachedResponse(entry, request);
        Response<T> response;
        try {
            response = Response.success(callback.convertResponse(cachedResponse(entry, request)), raw);
        } catch (Throwable e) {
            response = Response.error(raw, e);
        }
        Response<T> delivered = response;
        if (delivered.getException() == null) {
            MainThread.mainHandler.post(() -> callback.onCacheSuccess(delivered));
        } else {
            MainThread.mainHandler.post(() -> callback.onError(delivered));
        }
    }
}
