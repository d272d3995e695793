package com.fenvolia.autovoice.nlp.json;

/**
 * The result of a query as the device gets it.
 */
public class Result extends com.fenvolia.assistant.query.Result {
}
