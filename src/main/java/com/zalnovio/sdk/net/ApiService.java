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

import g1.f_2;
import g1.u_2;

import java.util.Map;

import l.d_2;

import n0.b_2;

/**
 * Every call takes its parameters as one String-to-String map, so numeric values must be put into
 * the map as strings.
 */
public interface ApiService {
    /**
     * Register and login both use v12 paths and both answer with LoginResultBean.
     */
    @f_2("Reg/v12/unified")
    b_2<LoginResultBean> getRegisterResult(@u_2 Map<String, String> form);

    @f_2("User/editPwd")
    b_2<LoginResultBean> alterPW(@u_2 Map<String, String> form);


    @f_2("Login/v12/unified")
    b_2<LoginResultBean> getLoginResult(@u_2 Map<String, String> form);

    @f_2("loginext/unified")
    b_2<LoginResultBean> channelLogin(@u_2 Map<String, String> form);


    @f_2("User/logout")
    b_2<d_2> logout(@u_2 Map<String, String> form);
    @f_2("User/bindPhone")
    b_2<d_2> bindPhone(@u_2 Map<String, String> form);


    @f_2("User/v20/forgetPwd")
    b_2<LoginResultBean> forgetPwd(@u_2 Map<String, String> form);

    /**
     * Token refresh answers with the same LoginResultBean type as login and register.
     */
    @f_2("User/v20/refresh")
    b_2<LoginResultBean> refreshToken(@u_2 Map<String, String> form);


    @f_2("my/v19/info")
    b_2<QueryUserInfoBean> queryUserInfo(@u_2 Map<String, String> map);

    @f_2("User/setAlias")
    b_2<d_2> setAlias(@u_2 Map<String, String> form);


    @f_2("game_version")
    b_2<CheckVersionBean> checkVersion(@u_2 Map<String, String> form);

    /**
     * Each endpoint carries its own version segment, so the config path sits at v35 while the
     * others differ.
     */
    @f_2("App/v35/config")
    b_2<SdkConfigBean> getSdkConfig(@u_2 Map<String, String> form);

    @f_2("notice/v1/info")
    b_2<NoticeBean> getNotice(@u_2 Map<String, String> form);

    @f_2("Broadcast/info")
    b_2<RollMsgBean> getRollMsg(@u_2 Map<String, String> formMap);

    @f_2("banner/v3/rank")
    b_2<RankingBean> getRanking(@u_2 Map<String, String> formMap);


    @f_2("Pay/v1/unifiedOrder")
    b_2<PayResultBean> getPayResult(@u_2 Map<String, String> form);

    @f_2("order/game")
    b_2<IndentStatusBean> queryGameIndent(@u_2 Map<String, String> form);

    @f_2("order/query")
    b_2<IndentStatusBean> querySdkIndent(@u_2 Map<String, String> form);

    @f_2("PayExt/config")
    b_2<PayTypeBean> getPayConfig(@u_2 Map<String, String> form);


    @f_2("Publics/captcha")
    b_2<d_2> sendVerifyCodePhoneRegister(@u_2 Map<String, String> form);

    @f_2("User/captcha")
    b_2<d_2> sendVerifyCodeBindPhone(@u_2 Map<String, String> form);

    /**
     * Unlike the other two captcha requests, the find-password one is typed to NoticeBean rather
     * than d_2.
     */
    @f_2("User/v20/captcha")
    b_2<NoticeBean> sendVerifyCodeFindPwd(@u_2 Map<String, String> form);

    @f_2("google/callback")
    b_2<d_2> googlePayNotifyServer(@u_2 Map<String, String> form);

    @f_2("Adjust/v1/device")
    b_2<AdjustReportBean> adjustDataReport(@u_2 Map<String, String> form);

    @f_2("Fbid/device")
    b_2<d_2> facebookDeepIdReport(@u_2 Map<String, String> form);
}
