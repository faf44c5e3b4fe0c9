/* Stand-in for UnionSDK, a sign-in and billing service that no registry serves: not a rebuild. */
package com.zhangkun.core.server.login;

public class LoginResponse {
    private final String authorizeCode;

    public LoginResponse(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }
}
