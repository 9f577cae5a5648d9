package com.zenmerix.theater.data.repository;

/**
 * Callback for chat socket events.
 */
public interface ChatCallback {
    void onError(String error);
}
