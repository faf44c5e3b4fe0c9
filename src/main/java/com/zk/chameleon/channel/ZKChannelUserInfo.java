/*
 * The user the server confirmed at login: ZKChannelProxy fills the id from cp_userID and the token
 * from cp_sessionID, stores it for reports and passes it to onLoginRsp.
 */
package com.zk.chameleon.channel;

public class ZKChannelUserInfo {
    private String userId;
    private boolean newUser;
    private String accesstoken;
    private String userAccount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
