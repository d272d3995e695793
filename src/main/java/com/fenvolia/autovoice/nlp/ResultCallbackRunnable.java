/*
 * A runnable that queryBlocking posts to the main thread through setResultAsync. When run, it
 * starts a listen with the stored query and hands the result to the receiver that unblocks the
 * waiting caller.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.autovoice.nlp.json.Query;
import com.fenvolia.common.AsyncResultHelper.ResultReceivers.ResultReceiver;

class ResultCallbackRunnable implements Runnable {
    final NlpQueryHandler queryHandler;
    final ResultReceiver resultReceiver;
    final Query query;

    ResultCallbackRunnable(NlpQueryHandler queryHandler, ResultReceiver resultReceiver, Query query) {
        this.queryHandler = queryHandler;
        this.resultReceiver = resultReceiver;
        this.query = query;
    }

    @Override
    public void run() {
        // A non-empty initial query is sent as text with no speech recognition; otherwise the
        // handler listens.
        queryHandler.listenWithQuery(resultReceiver::setResult, query, queryHandler.getConfig().getInitialQuery());
    }
}
