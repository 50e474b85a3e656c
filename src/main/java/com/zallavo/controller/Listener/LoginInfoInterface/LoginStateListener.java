/*
 * Callbacks for the account flow. They report success or failure of registration and of code
 * requests, login success with the AppLoginFKIMsg reply, login failure with a reason, timeout,
 * login in progress, and logout. Both failure callbacks carry the same RegisterHttpFkiMsg type.
 */
package com.zallavo.controller.Listener.LoginInfoInterface;

import com.solroria.models.AppLoginFKIMsg;
import com.zallavo.controller.Http.Entity.RegisterHttpFkiMsg;

/**
 * 注册/登录状态回调类
 */
public interface LoginStateListener {
    void onRegisterSucceed();

    void onRegisterFailed(RegisterHttpFkiMsg returnHttpRegisterFKI);

    void onGetCodeSucceed();

    void onGetCodeFailed(RegisterHttpFkiMsg returnHttpRegisterFKI);

    void onLoginSucceed(AppLoginFKIMsg retFki);

    void onLoginFailed(String reason);

    void onLoginOverTime();

    void onLogging();

    void onLogout();
}
