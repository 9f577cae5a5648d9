/*
 * Subclasses Gson's TypeToken to capture the generic type List<Message>, which Gson needs to
 * deserialize the chat history array into typed messages.
 */
package com.zenmerix.theater.data.repository;

import com.google.gson.reflect.TypeToken;
import com.zenmerix.theater.data.model.Message;

import java.util.List;

class MessageListTypeToken extends TypeToken<List<Message>> {
    public MessageListTypeToken() {
    }
}
