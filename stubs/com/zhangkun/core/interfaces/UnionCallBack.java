/* Stand-in for UnionSDK, a sign-in and billing service that no registry serves: not a rebuild. */
package com.zhangkun.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
