package app.bridge;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.ApiClient;
import app.base.ApiResult;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the events kept in SPUtils (pay steps, float-ball clicks, H5 events) to the config's event
 * address once a user is logged in.
 */
public class SessionHelper {

    /**
     * One upload at a time, so events are not sent twice.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean();

    /**
     * Events saved while nobody was logged in sit in a record without a user id, which
     * clearEventData drops unsent; they go to the user who has just logged in.
     */
    public static void onLogin(LoginResultBean.DataBean userInfo) {
        List<EventData> localEvents = SPUtils.getLocalEventList();
        if (Kits.Empty.check(localEvents)) return;
        boolean changed = false;
        for (EventData localEvent : localEvents) {
            if (Kits.Empty.check(localEvent.unique_id)) {
                localEvent.unique_id = userInfo.account;
                changed = true;
            }
        }
        if (changed) {
            SPUtils.refreshLocalEvent(localEvents);
        }
    }

    /**
     * GET eventUrl with app_id, time, data (the stored list as JSON) and sign; the sent events are
     * removed from the store once the server answers code 200.
     */
    public static void sync() {
        String eventUrl = ApiClient.eventUrl;
        List<EventData> localEvents = SPUtils.getLocalEventList();
        if (Kits.Empty.check(eventUrl) || Kits.Empty.check(localEvents)) return;
        if (!syncing.compareAndSet(false, true)) return;
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", Constants.APP_ID);
                params.put("time", String.valueOf(System.currentTimeMillis()));
                params.put("data", FastJsonUtils.toJson(localEvents));
                params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY));
                HttpUrl.Builder url = HttpUrl.get(eventUrl).newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
                    ApiResult result = FastJsonUtils.toObj(response.body().string(), ApiResult.class);
                    if (result != null && result.isSuccess()) {
                        MainLooper.getInstance().post(() -> SPUtils.clearEventData(localEvents));
                    } else {
                        LogTool.e("aw_event", "事件上报失败：" + (result == null ? "" : result.msg));
                    }
                }
            } catch (Exception e) {
                LogTool.e(e);
            } finally {
                // After the clear posted above, so a sync that follows reads the cleared store.
                MainLooper.getInstance().post(() -> syncing.set(false));
            }
        });
    }
}
