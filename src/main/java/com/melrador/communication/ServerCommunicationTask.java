/*
 * AsyncTask with the request type as input and the response type as result; the background step
 * returns null and completion does nothing.
 */
package com.melrador.communication;

import android.os.AsyncTask;

public class ServerCommunicationTask<TResponseType, TRequestType> extends AsyncTask<TRequestType, Void, TResponseType> {
    private Exception exception;

    @Override
    protected TResponseType doInBackground(TRequestType... urls) {
        return null;
    }

    @Override
    protected void onPostExecute(TResponseType feed) {
    }
}
