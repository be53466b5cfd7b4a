/*
 * Callbacks for the two stages of a remote configuration load.
 */
package com.melrador.helpers.remoteconfig;

public interface IRemoteConfigCallback {
    void FetchRemoteConfigFinished();
    void InitRemoteConfigFinished();
}
