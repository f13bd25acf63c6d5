package lib.http.core.callback;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import lib.http.core.model.HttpResponse;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * OkGo text callback of the login API. An answer with a 2xx status goes to
 * onSuccess(HttpResponse); any other status, and any failed request, goes to onError(HttpResponse).
 */
public abstract class HttpCallback extends StringCallback {

    public abstract void onSuccess(HttpResponse<String> response);

    public abstract void onError(HttpResponse<String> response);

    @Override
    public void onSuccess(Response<String> response) {
        HttpResponse<String> data = toHttpResponse(response);
        if (data.response != null && !data.response.isSuccessful()) {
            onError(data);
        } else {
            onSuccess(data);
        }
    }

    @Override
    public void onError(Response<String> response) {
        onError(toHttpResponse(response));
    }

    /**
     * The converter has already read the raw body, so the raw response is given a new body holding
     * the text: LoginUtils.parseApiResponse reads it again through response.body().string().
     */
    public static HttpResponse<String> toHttpResponse(Response<String> response) {
        HttpResponse<String> data = new HttpResponse<>();
        data.body = response.body();
        okhttp3.Response raw = response.getRawResponse();
        if (raw != null) {
            MediaType type = null;
            if (raw.body() != null) {
                type = raw.body().contentType();
                if (data.body == null) {
                    // An error answer may arrive without conversion; its body is still unread.
                    try {
                        data.body = raw.body().string();
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
            data.response = raw.newBuilder()
                    .body(ResponseBody.create(type, data.body == null ? "" : data.body))
                    .build();
        }
        return data;
    }
}
