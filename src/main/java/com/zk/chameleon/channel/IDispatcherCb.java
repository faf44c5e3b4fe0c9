/*
 * Asynchronous result: code 0 means success, data holds the answer.
 */
package com.zk.chameleon.channel;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
