package app.order;

import retrofit2.Response;

// Runs a Retrofit call and returns its response.
public interface ApiCall {
    /**
     * Returns the raw response; checking success and body is left to the caller.
     */
    Response run() throws Exception;
}
