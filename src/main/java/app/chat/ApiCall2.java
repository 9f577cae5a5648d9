package app.chat;

import java.io.IOException;

import retrofit2.Response;

// A blocking API request
public interface ApiCall2 {
    Response run() throws IOException;
}
