/*
 * Hosts a Unity game on Android and bridges it to the AwInSDK singleton, which handles login,
 * payment, rewarded ads, cloud saves and event reporting. onCreate reads currency and ad settings
 * from the manifest metadata, registers the SDK listeners, then starts SDK init and login. The
 * listeners write their results into fields such as dataBean, adState, payStatus and revertStr,
 * and Unity reads them back later through getters like cAdp, ckp and isNeedRevert. Messages back
 * to Unity go to the "PlatformProxy" object. Ad events, purchases and game events all pass through
 * trackEvent, which turns them into a GameReportData record.
 */
package com.aw.shootgame.kxhc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.aw.shootgame.kxhc.util.TToast;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.AdReportData;
import com.zalnovio.sdk.bean.GameReportData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.bean.PayExtData;
import com.zalnovio.sdk.callback.AwAdListener;
import com.zalnovio.sdk.callback.GameIndentListener;
import com.zalnovio.sdk.callback.GameUserDataCallback;
import com.zalnovio.sdk.callback.LoginListener;
import com.zalnovio.sdk.callback.PayFinishListener;
import com.zalnovio.sdk.callback.PayListener;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends UnityPlayerActivity{
    /**
     * Static handle to the running activity, set in onCreate, so Unity and the UI-thread runnables
     * can reach it through instance().
     */
    static MainActivity _INSTANCE;
    private RewardedAd rewardedAd;
    private LoginResultBean.DataBean dataBean;
    private boolean mLoadSuccess;//是否加载广告成功
    private boolean mIsLoadedAndShow;//是否正在加载并展示广告
    /**
     * Preferences file "MData": holds "regTime", written only once, and "nickName", which
     * setNickName writes and the login report reads.
     */
    private SharedPreferences msharedPreferences;
    private String amountUnit;
    private float rate;
    private String goodsId = "";
    /**
     * Poll value for Unity's ckp: -1 while unknown or a query is pending, 3 when startPay is
     * called without a login, otherwise the status that queryGameIndent returns.
     */
    private int payStatus = -1;

    public static String adScene="";
    private String Account="";
    private String Token="";
    private String GameAccount="";
    private String CustomerQQ="";
    private String Orderid="";
    private String revertStr="";
    private String gameConfig="";
    /**
     * The last known game level, copied into every report; setLevel and any event carrying "level"
     * update it.
     */
    private  int lastLevel=1;
    /**
     * Logout scene recorded by onLogout; -1 means no logout has been seen since the activity was
     * created.
     */
    private int logoutType=-1;
    private String gameVersion="";//unity game version
    private String country="";
    private String mAdUnitHorizontalId = "ca-app-pub-0000000000000000/0000000000";//广告id
    private Boolean isInitAd =false;//AD is init
    private int adTimeOut=60;//60s timeout
    /**
     * Preload request state: 0 no request yet, 1 preload issued after the SDK was ready, 2 preload
     * asked for before init finished and deferred to initSuccess.
     */
    private int needPreloadState=0;
    public static String TAG = "SHOOT";
    private boolean mHasShowDownloadActive;
    private boolean mIsExpress = false;//是否加载模板广告
    private String adState="-1";//广告状态：-1 未请求，0 加载成功，1 加载失败，2 未看完关闭，3 已获得奖励
    public static MainActivity instance() {
        return _INSTANCE;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The preferences must be opened before the SDK starts, because the login callback reads
        // and writes them.
        msharedPreferences= getSharedPreferences("MData", MODE_PRIVATE);
        _INSTANCE = this;
        mAdUnitHorizontalId =Kits.Package.getAppMetaData("GOOGLE_AD_UNIT_ID");
        rate =Float.parseFloat(Kits.Package.getAppMetaData("AMOUNT_RATE"));//前期固定汇率
        amountUnit =Kits.Package.getAppMetaData("AMOUNT_UNIT");//充值真实币种
        // Runs after the metadata reads, so a country it recognises overrides both the metadata
        // currency and the rate; any other country keeps the metadata values.
        initAmountUnit();
        AwInSDK.getInstance().onCreate(this);
        // All listeners are set before init and startLogin are called at the end of onCreate.
        AwInSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                dataBean =data;
                Account=data.account;
                Token=data.token;
                // regTime is stored only on the first login, when the stored value is still the
                // default 0; later logins keep the first registration time.
                if(msharedPreferences.getLong("regTime",0)==0){
                    SharedPreferences.Editor editor= msharedPreferences.edit();
                    editor.putLong("regTime",data.new_game_user_regtime);
                    editor.apply();
                }
                GameReportData gameReportData=new GameReportData();
                gameReportData.reportType="entersvr";
                // Falls back to the SDK account when Unity has never called setNickName.
                gameReportData.nickName=msharedPreferences.getString("nickName",data.account);
                gameReportData.regTime=msharedPreferences.getLong("regTime",0);
                gameReportData.level=1;
                gameReportData.time=System.currentTimeMillis()/1000;
                gameReportData.ext="";
                AwInSDK.getInstance().gameReport(gameReportData);
                // Example: the user logs out (logoutType = 2) and then logs in as a different
                // account, so GameAccount differs from Account and Unity gets OnLogout with "2".
                // Logging back in with the same account sends nothing.
                if(logoutType !=-1&&!Objects.equals(GameAccount, Account)){//注销过且登录的账号与游戏中的账号不同
                    logout(logoutType);//通知unity注销
                }
                GameAccount=Account;//记录游戏中的账号
            }

            @Override
            public void onLogout(int scene) {
                // The scene is recorded only when an account had logged in; clearing dataBean
                // makes startPay, getServerData and enterGameMain refuse until the next login.
                if(!Account.equals("")) logoutType = scene;
                dataBean =null;
            }

            @Override
            public void onBindSuccess(LoginResultBean.DataBean data) {
            }
        });
        AwInSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderNum, String sdkOrderId, String payType) {
                LogTool.e("uu-onSuccess");
            }

            @Override
            public void onFail(String orderNum, String sdkOrderId, String payType, String errMsg) {
                LogTool.e("uu-onFail");
            }

            @Override
            public void onCancel(String orderNum) {
                UnityPlayer.UnitySendMessage("PlatformProxy", "onCancel", "");
            }

        });
        AwInSDK.getInstance().setPayFinishListener(new PayFinishListener() {

            @Override
            public void onFinish() {
                LogTool.e("uu-onFinish");
                // Tells Unity the payment flow has ended, whatever the result; Unity then polls
                // ckp after calling ckps.
                UnityPlayer.UnitySendMessage("PlatformProxy", "onFinish", "");
            }
        });
        AwInSDK.getInstance().setAwAdListener(new AwAdListener() {
            @Override
            public void initSuccess() {
                Log.d(TAG, "initSuccess");
                TToast.show(MainActivity.this, "initSuccess！");
                isInitAd =true;
                // Only state 2 means a preload was asked for before init finished; calling
                // preloadAd now issues the load and moves the state to 1.
                if(needPreloadState==2){
                    preloadAd();
                }
                reportADEvent("initsuccess");
            }

            @Override
            public void initFailed(String error) {
                Log.d(TAG, "initFailed");
                TToast.show(MainActivity.this, "initFailed！");
                reportADEvent("initfailed");
            }

            @Override
            public void loadSuccess() {
                Log.d(TAG, "loadSuccess");
                TToast.show(MainActivity.this, "loadSuccess");
                // mLoadSuccess lets loadRewardAd and preloadAd skip a new request while a loaded
                // ad is still waiting to be shown.
                mLoadSuccess =true;
                adState="0";
                reportADEvent("loadsuccess");
            }

            @Override
            public void loadFailed(String error) {
                Log.d(TAG, "loadFailed");
                TToast.show(MainActivity.this, "loadFailed");
                mLoadSuccess =false;
                adState="1";
                reportADEvent("loadfailed");
                // load failed
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart");
                TToast.show(MainActivity.this, "onVideoStart！");
                reportADEvent("show");
                // video ad video play start
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                TToast.show(MainActivity.this, "onRewardVerify");
               // State "3" marks the reward as granted; onVideoClosed checks it so that closing
               // the ad afterwards does not turn it into "2".
               adState="3";
               AdReportData adReportData=new AdReportData();
               adReportData.ad_id= mAdUnitHorizontalId;
               adReportData.ad_place=adScene;
               adReportData.ad_type="0";
               adReportData.ad_platform="HappyMerge";//广告商家
               adReportData.status=1;
                // The ad report to the platform is sent only while a user is logged in; the
                // analysis event below is sent either way.
                if(dataBean !=null) {AwInSDK.getInstance().adReport(adReportData);}
                reportADEvent("complete");
            }

            @Override
            public void onVideoCompleted() {
                    reportADEvent("videocomplete");
                // video ad video play end
            }

            @Override
            public void onVideoClosed() {
                Log.d(TAG, "onVideoClosed");
                TToast.show(MainActivity.this, "onVideoClosed");
                // Closing without a reward gives "2", and Unity reads that through cAdp as an ad
                // that was not finished.
                if(!adState.equals("3")){
                    adState="2";//未看完广告，播放失败
                }
                reportADEvent("close");
                // video ad close
            }

            @Override
            public void onAdClick() {
                reportADEvent("click");
                // The user clicks on the ad
            }
        });
        // 初始化SDK
        AwInSDK.getInstance().init(this);
        // 开始登录
        AwInSDK.getInstance().startLogin();
    }
    /**
     * Wraps an ad lifecycle event in the "customAnalysis" shape and hands it to trackEvent, which
     * fills in game_ver and country again and reports it with the current level.
     */
    private void reportADEvent(String event){
        Map<String, Object> map = new HashMap<>();
        map.put("type", "customAnalysis");
        map.put("level", lastLevel);
        Map<String, Object> param = new HashMap<>();
        param.put("account", Account);
        param.put("ad_type",event);
        param.put("ad_place",adScene);
        // Built from the package version code and a fixed suffix, e.g. version code 12 gives
        // "12&1.5.2"; a failed lookup gives "0&1.5.2".
        param.put("game_ver",getVersionCode(this)+"&1.5.2");
        param.put("country",MainActivity.this.getResources().getConfiguration().locale.getCountry());
        map.put("event_name", "analysis_ad");
        map.put("event_properties", param);
        trackEvent(FastJsonUtils.toJson(map));
    }
    /**
     * Picks currency and rate from the device locale's country code; countries not listed in the
     * switch leave the metadata values in place.
     */
    public void initAmountUnit(){
        String localeStr=MainActivity.this.getResources().getConfiguration().locale.getCountry();
        Log.d(TAG, "locale:"+localeStr);
        switch (localeStr){
            case "CO": //哥伦比亚
                amountUnit="COP";
                rate=4246.76f;
                break;
            case "PE": //秘鲁
                amountUnit="PEN";
                rate=3.82f;
                break;
            case "CL":  //智利
                amountUnit="CLP";
                rate=947.05f;
                break;
            case "BR": //巴西
                amountUnit="BRL";
                rate=5.39f;
                break;
            case "MX": //墨西哥
                amountUnit="MXN";
                rate=20.56f;
                break;
        }
    }

    /**
     * 加载激励广告
     */
    private void loadRewardAd() {
        // An ad that is already loaded is reported as ready ("0") without a new request; otherwise
        // the SDK loads the "default" placement with the adTimeOut value.
        if(mLoadSuccess){
            adState="0";
        }else{
            mLoadSuccess =false;
            mIsLoadedAndShow =true;
            AwInSDK.getInstance().loadAd("default",adTimeOut);
        }
    }

    /**
     * Each lifecycle callback calls the superclass first and then forwards the same arguments to
     * the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AwInSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwInSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwInSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwInSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwInSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwInSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwInSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwInSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwInSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The scene number is sent to Unity as its decimal string, e.g. 2 becomes "2".
     */
    private void logout(int scene){
        UnityPlayer.UnitySendMessage("PlatformProxy", "OnLogout", scene+"");
    }

    public void showToast(String msg) {
          ToastUtil.toast(msg);
    }
    /**
     * Fetches a quote page on a background thread and sets rate from the row that names
     * amountUnit; nothing is fetched when amountUnit is "USD".
     */
    private  void  setPayConfig() {
        //获取美元兑换比率
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!amountUnit.equals("USD")) {
                    URL url = null;
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    BufferedReader br = null;
                    String line = null;
                    String rateUrl = "http://quote.hexun.com/forex/forex.aspx?type=1";
                    try {
                        url = new URL(rateUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        is = conn.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Boolean isRead = false;
                    Boolean isUsdQuote = false;
                    String rateText = "";
                    // Reads line by line until the first line naming the currency; if the page
                    // ends before one appears, the thread returns and rate stays unchanged.
                    while (true) {
                        try {
                            if ((line = br.readLine()) == null) return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // isUsdQuote records whether the matched row is quoted against USD, which
                        // decides below whether the value is used as it is or inverted.
                        if (line.contains(amountUnit)) {
                            isUsdQuote = line.contains("/USD");
                            int i = line.indexOf(amountUnit);
                            // Keeps the 100 characters starting at the currency code, which is
                            // enough to reach the table cells split next.
                            rateText = line.substring(i, i + 100);
                            isRead = true;
                        }
                        if (isRead) {
                            break;
                        }
                    }
                    // Splitting on the cell boundary and taking index 2 selects the third piece of
                    // the row as the quote text.
                    rateText = rateText.split("</td><td>")[2];
                    Log.d(TAG, "____" + rateText);

                    // Example: a row without "/USD" quoting 0.25 gives rate = 1 / 0.25 = 4.0.
                    if (isUsdQuote) rate = Float.parseFloat(rateText);
                    else rate = 1 / Float.parseFloat(rateText);

                    // Rounds to two decimals through text, e.g. 4.0 becomes "4.00"; a locale that
                    // writes "4,00" is changed back to "4.00" so parseFloat accepts it.
                    rateText = new DecimalFormat("##0.00").format(rate);
                    rateText = rateText.replace(",", ".");//防止欧元等其他国家小数点是逗号
                    rate = Float.parseFloat(rateText);
                    Log.d(TAG, "____" + rate);
                }
            }
        }).start();
    }
    /**
     * Parses Unity's JSON order, starts the SDK payment, then reports an "analysis_startpay" event
     * through trackEvent.
     */
    public void startPay(String orderMsg) {
        if (dataBean == null) {
            ToastUtil.toast("未登录");
            // Without a login no payment starts, and Unity reads 3 through ckp.
            payStatus = 3;
            return;
        }
        payStatus = -1;
        Map<String,Object> args=FastJsonUtils.toMap(orderMsg);
                // The goodsId field keeps the last product for the analysis event below.
                goodsId =(String) args.get("goodsId");
        String id=(String) args.get("goodsId");
        String name=(String) args.get("goodsName");
        // An empty goodsName from Unity is replaced by the local name table; an id that is not in
        // the table gives "".
        if(name.equals("")){
            name=getGoodsName(id);
        }
        PayData payData = new PayData();
        // 金额
        payData.amount = ""+(String) args.get("amount");
        // 商品名
        payData.goodsName = name;
        // 商品ID
        payData.goodsId = id;
        // 支付货币
        payData.amount_unit = amountUnit;
        // 回调游戏后台地址
        payData.notify_url = (String) args.get("notify_url");
        // 游戏的唯一订单号
        payData.orderNum = (String) args.get("orderNum");
        // 平台账号ID
        payData.site_uid = dataBean.account;
        PayExtData extData = new PayExtData();
        // 游戏分区ID
        extData.server_id = (String) args.get("server_id");
        extData.role_id = (String) args.get("role_id");
        payData.ext = FastJsonUtils.toJson(extData);
        // The amount string goes through Double and back to text, e.g. "0.99" stays "0.99" while
        // "1" becomes "1.0".
        payData.amount_usd = ""+Double.parseDouble((String) args.get("amount"));
        AwInSDK.getInstance().pay(payData);
        // Analysis payload: type "customAnalysis" routes it through the custom branch of
        // trackEvent, and "level" keeps lastLevel unchanged there.
        Map<String,Object> analysisEvent=new HashMap<>();
        analysisEvent.put("type","customAnalysis");
        analysisEvent.put("level",lastLevel);
        Map<String,Object> event=new HashMap<>();
        event.put("order_id",args.get("orderNum"));
        event.put("goods_id",goodsId);
        event.put("goods_name",name);
        event.put("amount",Double.parseDouble((String) args.get("amount")));
        event.put("payment","gp");
        event.put("order_time",System.currentTimeMillis());
        event.put("game_level",lastLevel);
        analysisEvent.put("event_name","analysis_startpay");
        analysisEvent.put("event_properties",event);
        trackEvent(FastJsonUtils.toJson(analysisEvent));
    }

    /**
     * Maps a product id to its display name; several ids share a name, e.g. "iap9", "iap11",
     * "iap18" and "iap19".
     */
    private String getGoodsName(String goodsId){
        String goodsName = "";
        switch (goodsId) {
            case "iap1":
                goodsName = "200钻石";
                break;
            case "iap2":
                goodsName = "500钻石+200金币";
                break;
            case "iap3":
                goodsName = "1025钻石+450金币";
                break;
            case "iap4":
                goodsName = "2100钻石+900金币";
                break;
            case "iap5":
                goodsName = "5400钻石+2200金币";
                break;
            case "iap6":
                goodsName = "11000钻石+4500金币";
                break;
            case "iap9":
                goodsName = "新手礼包";
                break;
            case "iap10":
                goodsName = "活动岛屿内购";
                break;
                case "iap11":
                    goodsName = "新手礼包";
                    break;
                case "iap13":
                    goodsName = "主岛获得新岛屿1";
                    break;
                case "iap14":
                    goodsName = "主岛获得新岛屿2";
                    break;
                case "iap15":
                    goodsName = "额外一个工人7折";
                    break;
                case "iap16":
                    goodsName = "额外一个工人8.5折";
                    break;
                case "iap17":
                    goodsName = "额外一个工人原价";
                    break;
            case "iap18":
                goodsName = "新手礼包";
                break;
            case "iap19":
                goodsName = "新手礼包";
                break;
            case "iap20":
                goodsName = "黄金计时器道具";
                break;
            case "iap21":
                goodsName = "认证地精！";
                break;
            case "iap22":
                goodsName = "寻宝活动道具";
                break;
            case "iap23":
                goodsName = "地精竞赛道具";
                break;
            case "iap24":
                goodsName = "快速耕种道具";
                break;
            case "iap25":
                goodsName = "超强地精道具";
                break;
            case "iap26":
                goodsName = "能量大礼包！";
                break;
            case "iap27":
                goodsName = "能量大礼包！";
                break;
            case "iap28":
                goodsName = "英雄道具促销";
                break;
            case "iap29":
                goodsName = "解锁一位英雄！";
                break;
            case "iap30":
                goodsName = "解锁一位英雄！";
                break;
            case "iap31":
                goodsName = "解锁一位英雄！";
                break;
            case "iap32":
                goodsName = "宠物岛获得新岛屿1";
                break;
            case "iap33":
                goodsName = "宠物岛获得新岛屿3";
                break;
            case "iap34":
                goodsName = "神兽升级2";
                break;
            case "iap35":
                goodsName = "珍稀升级2";
                break;
            case "iap36":
                goodsName = "传奇升级2";
                break;
            case "iap37":
                goodsName = "普通神兽道具";
                break;
            case "iap38":
                goodsName = "珍稀神兽道具";
                break;
            case "iap39":
                goodsName = "传奇神兽道具";
                break;
            case "iap43":
                goodsName = "节日岛屿内购";
                break;
            case "iap48":
                goodsName = "黑色星期五内购1";
                break;
            case "iap49":
                goodsName = "黑色星期五内购2";
                break;
            case "iap51":
                goodsName = "圣诞节内购1";
                break;
            case "iap52":
                goodsName = "圣诞节内购2";
                break;
            case "iap53":
                goodsName = "周年庆内购1";
                break;
            case "iap54":
                goodsName = "饥饿精灵道具";
                break;
            case "iap55":
                goodsName = "神兽升级1";
                break;
            case "iap56":
                goodsName = "珍稀升级1";
                break;
            case "iap57":
                goodsName = "传奇升级1";
                break;
            case "iap58":
                goodsName = "活力市场道具";
                break;
            case "iap59":
                goodsName = "合并竞赛道具";
                break;
            case "iap60":
                goodsName = "主岛2获得新岛屿1";
                break;
            case "iap61":
                goodsName = "主岛2获得新岛屿2";
                break;
            case "iap62":
                goodsName = "主岛2获得新岛屿3";
                break;
            case "iap99":
                goodsName = "获得1名新工人";
                break;
            case "iap100":
                goodsName = "等级礼包";
                break;
            case "iap101":
                goodsName = "等级礼包";
                break;
        }

        // Returns "" for any id not listed.
        return goodsName;
    }

    /**
     * Converts a JSON event from Unity or from this class into one GameReportData. "type" chooses
     * the branch: "levelup", "customAnalysis", or any other value, which dispatches on "mType"
     * instead.
     */
    public void trackEvent(String ext) {
        Map<String,Object> event=FastJsonUtils.toMap(ext);
        String mType=(String) event.get("type");
        GameReportData gameReportData=new GameReportData();
        // Level-up reports carry no ext; reaching level 5 also sends one platform event keyed by
        // the account.
        if(mType.equals("levelup")){
            gameReportData.reportType="levelup";
            if(event.get("level")!=null&&(int)event.get("level")==5){
                Map<String, String> map = new HashMap<>();
                map.put("uid", Account.toString()); // uid
                // 游戏达到第5级
                AwInSDK.getInstance().platformEventReport("r8hgj1",map);
            }
        }else if(mType.equals("customAnalysis")){
            // The caller's JSON is passed on whole as ext, after game_ver and country are added to
            // (or overwrite) its event_properties.
            gameReportData.reportType="custom";
            Map<String,Object> eventProperties=(Map) event.get("event_properties");
            eventProperties.put("game_ver",getVersionCode(this)+"&1.5.2");
            eventProperties.put("country",MainActivity.this.getResources().getConfiguration().locale.getCountry());
            gameReportData.ext=FastJsonUtils.toJson(event);
        } else{
            gameReportData.reportType="custom";
            // In this branch the event kind comes from "mType", not "type".
            String eventType=(String) event.get("mType");
            Map<String,Object> eventMsg=new HashMap<>();
            // Payment notices take the name from the local table rather than from the event, and
            // read the amount as text but the money values as integers.
            if (eventType.equals("sys.pay_notice")){
                eventMsg.put("user_action","支付通知");
                eventMsg.put("order_id",(String) event.get("order_id"));
                eventMsg.put("goods_id",(String) event.get("goods_id"));
                eventMsg.put("goods_name",getGoodsName((String)event.get("goods_id")));
                eventMsg.put("amount",Float.parseFloat((String) event.get("amount")));
                eventMsg.put("level",lastLevel);
                eventMsg.put("origin_money",((Integer) event.get("origin_money")).intValue());
                eventMsg.put("termin_money",((Integer) event.get("termin_money")).intValue());
                eventMsg.put("kx_version",gameVersion);
                eventMsg.put("kx_country",country);
                eventMsg.put("versionCode",getVersionCode(this)+"");
            }else if(eventType.equals("sys.money")){
                eventMsg.put("user_action","经济变动");
                // change_type selects a resource name from 1 to 7; e.g. 2 gives "钻石", and 9 leaves
                // "name" out.
                int moneyType=((Integer) event.get("change_type")).intValue();
                String moneyName=null;
                switch (moneyType){
                    case 1:
                        moneyName="金币";
                        break;
                    case 2:
                        moneyName="钻石";
                        break;
                    case 3:
                        moneyName="魔法棒";
                        break;
                    case 4:
                        moneyName="工人";
                        break;
                    case 5:
                        moneyName="经验";
                        break;
                    case 6:
                        moneyName="体力";
                        break;
                    case 7:
                        moneyName="等级";
                }
                // 未知类型不写入name
                if(moneyName!=null) eventMsg.put("name",moneyName);
                eventMsg.put("reason",(String) event.get("reason"));
                eventMsg.put("level",lastLevel);
                eventMsg.put("amount",((Integer) event.get("amount")).intValue());
                eventMsg.put("termin_amount",((Integer) event.get("termin_amount")).intValue());
                eventMsg.put("origin_amount",((Integer) event.get("origin_amount")).intValue());
                eventMsg.put("kx_version",gameVersion);
                eventMsg.put("kx_country",country);
                eventMsg.put("versionCode",getVersionCode(this)+"");
            }else if(eventType.equals("sys.level")){
                eventMsg.put("user_action","关卡通知");
                eventMsg.put("kx_version",gameVersion);
                eventMsg.put("kx_country",country);
                eventMsg.put("versionCode",getVersionCode(this)+"");
                // Level events return before the report is sent and before the "level" check
                // below, so lastLevel is not updated from them.
                return;//关卡事件不上报
            }else if(eventType.startsWith("guide_")){
                eventMsg.put("user_action","埋点事件");
                eventMsg.put("name",eventType);
                eventMsg.put("level",lastLevel);
                eventMsg.put("kx_version",gameVersion);
                eventMsg.put("kx_country",country);
                eventMsg.put("versionCode",getVersionCode(this)+"");
            }
            // Every event in this branch gets these two fields, including an mType that matches
            // none of the cases above, which is then reported with only these fields.
            eventMsg.put("game_ver",getVersionCode(this)+"&1.5.2");
            eventMsg.put("country",MainActivity.this.getResources().getConfiguration().locale.getCountry());

            gameReportData.ext=FastJsonUtils.toJson(eventMsg);
        }
        // The event's level, when present, becomes lastLevel before being written into this report
        // and into later ones.
        if(event.get("level")!=null){
            lastLevel= (int) event.get("level");
        }
        gameReportData.level=lastLevel;
        gameReportData.time=System.currentTimeMillis()/1000;
        // Reports sent before the first login carry regTime 0, since nothing has been stored yet.
        gameReportData.regTime=msharedPreferences.getLong("regTime",0);
        AwInSDK.getInstance().gameReport(gameReportData);
    }

    /**
     * The String parameter is ignored here and in the other Unity-facing getters that take one.
     */
    public String getAccount(String msg) {
        return Account;
    }

    public String getToken() {
        return Token;
    }

    public String getCustomerQQ(String msg) {
        return CustomerQQ;
    }

    /**
     * Stores the name that later entersvr reports use in place of the account.
     */
    public  void setNickName(String account){
        SharedPreferences.Editor editor=  msharedPreferences.edit();
        editor.putString("nickName",account);
        editor.apply();
    }
    /**
     * Polled by Unity after getServerData: "" while the request is pending, "1" when there is no
     * save, otherwise the save JSON.
     */
    public String isNeedRevert(String msg) {
        return revertStr;
    }

    public void uploadData(String msg) {
        // 上传游戏存档
        AwInSDK.getInstance().saveUserGameData(msg);
    }

    public String getGameConfig(String msg) {
        return gameConfig;
    }
    /**
     * Example: channel "7" and version code 12 give "7,12"; a null channel or a version code of 0
     * gives "".
     */
    public String getChannelIdAndVCode(String msg){
        String channelId= Constants.CHANNEL_ID;
        int version=getVersionCode(this);
        if(channelId!=null&&version!=0){
            return channelId+","+version;
        }else{
            return "";
        }
    }
    public String getPackageName(String msg){
        return getPackageName();
    }
    public String showWebViewDialog(String msg) {
        // 打开Facebook客服
        AwInSDK.getInstance().openFacebookService();
        return "";
    }

    public int bindPlatform(int platform) {
        AwInSDK.getInstance().bindPlatform(platform);
        return 0;
    }

    public void setLevel(int lv) {
        lastLevel=lv;
    }

    public void setGameVersion(String version) {
        // 设置游戏版本号
        gameVersion=version;
    }

    public void setCountry(String country) {this.country=country;}
    public void setGameAccount(String account){
        GameAccount=account;
    }

    /**
     * 获取versionCode，失败时返回0
     */
    public static int getVersionCode(Context context){
        // Stays 0 when the package lookup throws, and callers treat 0 as unknown.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (Exception e) {

        }
        return verCode;
    }
    /**
     * 获取VersionName，失败时返回空串
     */
    public static String getVersionName(Context context){
        String verName = "";
        try {
            verName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(),0).versionName;
        } catch (Exception e) {

        }
        return verName;
    }
    /**
     * Returns false without a login; otherwise it starts the asynchronous fetch and returns true
     * before any result has arrived.
     */
    public boolean getServerData() {
        revertStr="";
        // revertStr is cleared first, so a Unity poll cannot see a result left over from an
        // earlier call.
        if(dataBean ==null) return false;
        // 异步获取游戏存档
        AwInSDK.getInstance().getUserGameData(new GameUserDataCallback() {
            @Override
            public void onSuccessResult(String msgJson) {
                // Both null and empty count as no save and are reported as "1".
                if(msgJson != null && !msgJson.equals("")){
                    revertStr=msgJson;
                }else{
                    revertStr="1";//无存档时为"1"
                }
            }
        });
        return true;
    }

    public long getBootTime() {
        // Wall-clock milliseconds minus milliseconds since boot, in seconds: e.g. 5,000,000 ms now
        // and 2,000,000,000,000 ns since boot (2,000,000 ms) give (5,000,000 − 2,000,000) / 1000 =
        // 3000.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos()/1000000)/1000;
    }
    public boolean enterGameMain() {
        // Like getServerData, it does nothing and returns false until login has set dataBean.
        if(dataBean ==null) return false;
        // 进入游戏场景
        AwInSDK.getInstance().enterGameMain();
        return true;
    }

    /**
     * Puts adState back to "-1" so Unity's next cAdp poll does not see the result of the previous
     * ad.
     */
    public void resetAd(){
        adState="-1";
    }

    /**
     * Before initSuccess only the request is recorded (state 2); after it a load starts unless an
     * ad is already loaded.
     */
    public void preloadAd(){
        if(isInitAd) {
            needPreloadState=1;
            if (!mLoadSuccess) {
                mLoadSuccess = false;
                mIsLoadedAndShow = false;
                AwInSDK.getInstance().loadAd("default",adTimeOut);
            }
        }else
            needPreloadState=2;
    }
    /**
     * adUnitId is passed on but not used by loadRewardAd, which always loads the "default"
     * placement.
     */
    public void loadAd(String adUnitId){
        adState="-1";
        // The load is moved to the UI thread; adState is reset first, on the caller's thread, so a
        // poll straight after this call reads "-1".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance().doLoadAd(adUnitId);
            }
        });
    }
    /**
     * Unity polls the ad state here; the codes are the ones listed on the adState field.
     */
    public String cAdp(String a){
        return adState;
    }
    private void doLoadAd(String adUnitId){
        loadRewardAd();
    }
    /**
     * adScene is set before the ad shows, so the reward and analysis reports for this ad carry the
     * place Unity passed.
     */
    public void showAd(String adWhere){//显示广告
        adScene =adWhere;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AwInSDK.getInstance().showAd("default");
                // Clearing the flag makes the next loadAd or preloadAd request a new ad instead of
                // treating the shown one as ready.
                mLoadSuccess = false;
            }
        });
    }

    public void ckps(String orderNum) {
        LogTool.e("int ckps");
        // Reset to -1 so that ckp reports pending until this query's callback writes its status.
        payStatus = -1;
        AwInSDK.getInstance().queryGameIndent(orderNum, new GameIndentListener() {
            @Override
            public void onResult(int status) {
                LogTool.e("ckps onResult status:"+status);
                payStatus =status;
            }
        });
    }

    public int ckp(String msg) {
        return payStatus;
    }

    /**
     * Always reports "other", whatever is passed in.
     */
    public String getChannelType(String msg) {
        return "other";
    }
}
