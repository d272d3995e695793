package com.fenvolia.assistant.intent;

/**
 * A response message of an intent.
 */
public class Message extends com.fenvolia.assistant.query.Message {
}
