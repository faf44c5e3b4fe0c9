/*
 * Immutable order the game builds and hands to ZKChannelProxy.buy. The proxy reads its
 * package-private fields directly to fill the channel's short buy form, adding the out_trade_no
 * the server returned. Field names are snake_case, matching the server's keys.
 */
package com.zk.chameleon.channel;

/**
 * An order as the game places it; Gson sends it whole as order_info.
 */
public class ZKAgentPayInfo {
    /**
     * In fen, so 600 is charged as 6.0; ZKChannelProxyTest expects a total of 0 to answer -1.
     */
    final int total_charge;
    final String async_callback_url;
    final String product_id;
    final String product_name;
    final int product_amount;
    final String product_desc;
    final String role_id;
    final String role_name;
    final String server_name;
    final String server_id;
    final String extend;

    public ZKAgentPayInfo(int total_charge, String async_callback_url, String product_id, String product_name,
                          int product_amount, String product_desc, String role_id, String role_name,
                          String server_name, String server_id, String extend) {
        this.total_charge = total_charge;
        this.async_callback_url = async_callback_url;
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_amount = product_amount;
        this.product_desc = product_desc;
        this.role_id = role_id;
        this.role_name = role_name;
        this.server_name = server_name;
        this.server_id = server_id;
        this.extend = extend;
    }

    public String getServer_id() {
        return server_id;
    }
}
