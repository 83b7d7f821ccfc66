/*
 * Login callbacks: success and binding both hand over a LoginResultBean.DataBean, and logout
 * passes an int scene.
 */
package com.zalnovio.sdk.callback;

import com.zalnovio.sdk.bean.LoginResultBean;

public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean data);

    void onLogout(int scene);

    void onBindSuccess(LoginResultBean.DataBean data);
}
