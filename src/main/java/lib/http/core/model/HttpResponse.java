package lib.http.core.model;

/**
 * One answer of the login API: the converted body and the OkHttp response it came from.
 */
public class HttpResponse<T> {
    public T body;
    public okhttp3.Response response;
}
