package JalnoTra;

/**
 * The servlet request and response of a call, put into a context under "http.service".
 */
public class HttpServiceHolder {
    private final Object request;
    private final Object response;

    public HttpServiceHolder(Object request, Object response) {
        this.request = request;
        this.response = response;
    }

    public Object getRequest() {
        return request;
    }

    public Object getResponse() {
        return response;
    }
}
