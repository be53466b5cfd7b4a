/*
 * Two notifications: defaults are set, then the fetch has ended or was skipped.
 */
package com.melrador.operator.internals.helpers.remoteconfig;

public interface IRemoteConfigCallback {

    void InitRemoteConfigFinished();

    void FetchRemoteConfigFinished();
}
