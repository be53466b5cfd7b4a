/*
 * Carries one call's context, controller, method, payload and URL suffix, plus its typed response.
 */
package com.melrador.communication;

import android.content.Context;

public class CommunicationData<TSentData, TResponse> {
    public Context Context;
    public String ControllerPrefix;
    public String MethodName;
    public TSentData SentData;
    public String UrlParameters;

    public TResponse Response;
}
