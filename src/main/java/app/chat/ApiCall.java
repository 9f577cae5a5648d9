package app.chat;

import retrofit2.Response;

/**
 * A deferred call that gives back a retrofit Response when run.
 */
public interface ApiCall {
    Response run();
}
