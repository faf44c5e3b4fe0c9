/*
 * Callback a channel fires when its account logs out.
 */
package com.zk.chameleon.channel;

public interface IAccountActionListener {
    void onAccountLogout();
}
