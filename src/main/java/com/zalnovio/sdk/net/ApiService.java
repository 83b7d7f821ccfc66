/*
 * Retrofit endpoint declarations for the SDK's account, configuration, notice, payment,
 * verification-code and device-report calls. Every method is a GET whose whole request is the
 * supplied map, sent as URL query parameters, and whose path is relative to the Retrofit base URL.
 * Each returns an RxJava Observable that sends the request when subscribed and emits the body
 * parsed into the named bean, or into ApiResult where only a status is expected. Callers must
 * leave null keys and values out of the map, since Retrofit rejects them.
 */
package com.zalnovio.sdk.net;

import com.zalnovio.sdk.bean.AdjustReportBean;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.bean.IndentStatusBean;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.NoticeBean;
import com.zalnovio.sdk.bean.PayResultBean;
import com.zalnovio.sdk.bean.PayTypeBean;
import com.zalnovio.sdk.bean.QueryUserInfoBean;
import com.zalnovio.sdk.bean.RankingBean;
import com.zalnovio.sdk.bean.RollMsgBean;
import com.zalnovio.sdk.bean.SdkConfigBean;

import app.base.ApiResult;
import io.reactivex.Observable;
import retrofit2.http.GET;

import java.util.Map;

import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * Register, password change, login, channel login, forgot-password and token refresh all parse
     * into LoginResultBean, so one handler can read any of them.
     */
    @GET("Reg/v12/unified")
    Observable<LoginResultBean> getRegisterResult(@QueryMap Map<String, String> form);

    @GET("User/editPwd")
    Observable<LoginResultBean> alterPW(@QueryMap Map<String, String> form);


    @GET("Login/v12/unified")
    Observable<LoginResultBean> getLoginResult(@QueryMap Map<String, String> form);

    @GET("loginext/unified")
    Observable<LoginResultBean> channelLogin(@QueryMap Map<String, String> form);


    /**
     * Logout and phone binding expect no payload beyond the generic ApiResult status.
     */
    @GET("User/logout")
    Observable<ApiResult> logout(@QueryMap Map<String, String> form);
    @GET("User/bindPhone")
    Observable<ApiResult> bindPhone(@QueryMap Map<String, String> form);


    @GET("User/v20/forgetPwd")
    Observable<LoginResultBean> forgetPwd(@QueryMap Map<String, String> form);

    @GET("User/v20/refresh")
    Observable<LoginResultBean> refreshToken(@QueryMap Map<String, String> form);


    /**
     * The parameter here is named map rather than form, but it is sent the same way.
     */
    @GET("my/v19/info")
    Observable<QueryUserInfoBean> queryUserInfo(@QueryMap Map<String, String> map);

    @GET("User/setAlias")
    Observable<ApiResult> setAlias(@QueryMap Map<String, String> form);


    @GET("game_version")
    Observable<CheckVersionBean> checkVersion(@QueryMap Map<String, String> form);

    /**
     * Notice, scrolling-message and ranking calls below fetch display data, each into its own
     * bean.
     */
    @GET("App/v35/config")
    Observable<SdkConfigBean> getSdkConfig(@QueryMap Map<String, String> form);

    @GET("notice/v1/info")
    Observable<NoticeBean> getNotice(@QueryMap Map<String, String> form);

    @GET("Broadcast/info")
    Observable<RollMsgBean> getRollMsg(@QueryMap Map<String, String> formMap);

    @GET("banner/v3/rank")
    Observable<RankingBean> getRanking(@QueryMap Map<String, String> formMap);


    /**
     * Placing an order returns PayResultBean, while both order-status queries below share
     * IndentStatusBean and differ only by path.
     */
    @GET("Pay/v1/unifiedOrder")
    Observable<PayResultBean> getPayResult(@QueryMap Map<String, String> form);

    @GET("order/game")
    Observable<IndentStatusBean> queryGameIndent(@QueryMap Map<String, String> form);

    @GET("order/query")
    Observable<IndentStatusBean> querySdkIndent(@QueryMap Map<String, String> form);

    /**
     * Lists the payment options as a PayTypeBean.
     */
    @GET("PayExt/config")
    Observable<PayTypeBean> getPayConfig(@QueryMap Map<String, String> form);


    /**
     * Registration and phone-binding codes use different paths and both parse only as ApiResult.
     */
    @GET("Publics/captcha")
    Observable<ApiResult> sendVerifyCodePhoneRegister(@QueryMap Map<String, String> form);

    @GET("User/captcha")
    Observable<ApiResult> sendVerifyCodeBindPhone(@QueryMap Map<String, String> form);

    /**
     * Unlike the other two captcha requests, the find-password one is typed to NoticeBean rather
     * than ApiResult.
     */
    @GET("User/v20/captcha")
    Observable<NoticeBean> sendVerifyCodeFindPwd(@QueryMap Map<String, String> form);

    /**
     * Reports a Google purchase to the server through the same query-map GET as every other call.
     */
    @GET("google/callback")
    Observable<ApiResult> googlePayNotifyServer(@QueryMap Map<String, String> form);

    /**
     * Device reports; only the Adjust one parses a dedicated bean.
     */
    @GET("Adjust/v1/device")
    Observable<AdjustReportBean> adjustDataReport(@QueryMap Map<String, String> form);

    @GET("Fbid/device")
    Observable<ApiResult> facebookDeepIdReport(@QueryMap Map<String, String> form);
}
