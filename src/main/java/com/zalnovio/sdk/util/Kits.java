/*
 * Groups static helpers: top-level checks for orientation, connectivity and input formats, Empty
 * for null-or-empty tests, Package for package-manager and process lookups, and App for intents,
 * the clipboard and calendar-day comparisons. The input checks share one private check that
 * matches a regex against the whole string and, on a miss, shows a toast with a string resource
 * looked up by name. Package finds a context through AwInSDK.mApplication and otherwise asks for
 * the running application by reflection, so its getters can answer before the SDK has stored its
 * application.
 */
package com.zalnovio.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.zalnovio.sdk.AwInSDK;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General helpers: emptiness, package and app queries, input checks.
 */
public class Kits {

    /**
     * Logs the Facebook key hash (Base64 of the SHA-1 of each signing certificate).
     */
    public static void getKeyHashValue() {
        try {
            // Uses AwInSDK.mApplication directly; if it is still null, the next line throws and
            // the catch only logs it.
            Context context = AwInSDK.mApplication;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1, a 20-byte digest, which encodes to 28 Base64 characters.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogTool.d("KeyHash:" + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    public static boolean isLandscapeScreen(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Requires a connected network, not one still connecting; no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * A copy of the map in ascending key order.
     */
    public static <V> Map<String, V> sortMapByKey(Map<String, V> map) {
        // TreeMap orders by String.compareTo, so uppercase keys come before lowercase ones ("Z"
        // before "a"), and a null key throws.
        return new TreeMap<>(map);
    }

    /**
     * 6 to 15 digits; toasts and returns false otherwise.
     */
    public static boolean checkPhone(String phone) {
        // matches needs the whole string to fit, so "12345" fails with 5 digits and "+8612345"
        // fails on the plus sign.
        return check(phone, "\\d{6,15}", "aw_phone_format_error");
    }

    /**
     * 6 to 20 characters without spaces; toasts and returns false otherwise.
     */
    public static boolean checkPW(String pw) {
        // \S excludes every whitespace character, so a tab fails just as a space does; any other
        // character, symbols included, counts toward the 6 to 20.
        return check(pw, "\\S{6,20}", "aw_pw_format_error");
    }

    /**
     * 4 to 6 digits; toasts and returns false otherwise.
     */
    public static boolean checkVerifyCode(String code) {
        return check(code, "\\d{4,6}", "aw_verify_code_format_error");
    }

    /**
     * 4 to 20 letters, digits or underscores; toasts and returns false otherwise.
     */
    public static boolean checkAccountAlias(String alias) {
        // For example "abc_1" passes, while "ab-c1" fails on the hyphen.
        return check(alias, "\\w{4,20}", "aw_alias_format_error");
    }

    private static boolean check(String text, String regex, String errorName) {
        if (text != null && text.matches(regex)) {
            return true;
        }
        // A null text also ends up here and shows the toast, like any mismatch.
        ToastUtil.toast(ResourceUtil.getString(errorName));
        return false;
    }

    /**
     * The url with the value of query parameter key replaced by value.
     */
    public static String changeParamForKey(String url, String key, String value) {
        // Pattern.quote makes the key literal, so a key like a.b matches only itself; the value
        // match stops at the next & or #, so a fragment is kept.
        Matcher matcher = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*").matcher(url);
        // quoteReplacement stops $ or \ in value from being read as group references. Every
        // occurrence is replaced, and a url without the key comes back unchanged. Example:
        // ("x?a=1&b=2", "b", "9") gives "x?a=1&b=9".
        return matcher.replaceAll("$1" + Matcher.quoteReplacement(value == null ? "" : value));
    }

    public static class Empty {

        /**
         * True for null, an empty CharSequence, an empty Collection or an empty Map.
         */
        public static boolean check(Object obj) {
            if (obj == null) {
                return true;
            }
            if (obj instanceof CharSequence) {
                return ((CharSequence) obj).length() == 0;
            }
            if (obj instanceof Collection) {
                return ((Collection<?>) obj).isEmpty();
            }
            if (obj instanceof Map) {
                return ((Map<?, ?>) obj).isEmpty();
            }
            // Every other type, arrays and numbers included, counts as non-empty, so even an empty
            // array gives false.
            return false;
        }
    }

    public static class Package {

        /**
         * The application context, reachable before AwInSDK is initialised.
         */
        private static Context appContext() {
            if (AwInSDK.mApplication != null) {
                return AwInSDK.mApplication;
            }
            try {
                // ActivityThread.currentApplication is a framework method reached by reflection. A
                // null result, or a reflection failure caught here, makes the public getters
                // return "".
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                LogTool.e(e);
                return null;
            }
        }

        /**
         * "" when the application is not reachable yet.
         */
        public static String getVersionName() {
            Context context = appContext();
            if (context == null) {
                return "";
            }
            try {
                // versionName itself may be null, and it is returned as is.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return "";
            }
        }

        /**
         * An application meta-data value as a String (numbers too); "" when absent.
         */
        public static String getAppMetaData(String key) {
            Context context = appContext();
            if (context == null) {
                return "";
            }
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = info.metaData == null ? null : info.metaData.get(key);
                // String.valueOf turns an integer meta-data value such as 12345 into "12345".
                return value == null ? "" : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
                return "";
            }
        }

        public static String getProcessName(Context context) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
            // Falls back to the package name, which is also the main process's default name, when
            // no running process has this pid.
            return context.getPackageName();
        }

        public static boolean isApplicationInstall(Context context, String packageName) {
            try {
                // Flags 0 is enough because only whether the lookup succeeds matters. On Android
                // 11 and later, the answer also depends on the package visibility the app
                // declares.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static class App {

        public static void openBrowser(Context context, String url) {
            try {
                // Any failure to start, such as no app handling the URL, is logged and shown as a
                // toast rather than thrown.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                LogTool.e(e);
                ToastUtil.toast(ResourceUtil.getString("aw_open_browser_fail"));
            }
        }

        public static void startSystemTel(Context context, String phone) {
            try {
                // ACTION_DIAL only fills in the dialer and needs no call permission; failures are
                // only logged.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            } catch (Exception e) {
                LogTool.e(e);
            }
        }

        public static void startSystemEmail(Context context, String email) {
            // SENDTO with a mailto URI targets email apps; failures are only logged, with no
            // toast, unlike openBrowser.
            try {
                context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
            } catch (Exception e) {
                LogTool.e(e);
            }
        }

        /**
         * Opens the installed app packageName; when it is not installed, opens url in the browser.
         */
        public static void startApplication(Context context, String packageName, String url) {
            // Empty.check skips the lookup for a null or "" name, and a package without a launch
            // activity gives null; both cases fall through to the browser.
            Intent launch = Empty.check(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                context.startActivity(launch);
            } else if (!Empty.check(url)) {
                openBrowser(context, url);
            }
        }

        public static String getClipboardContent(Context context) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // No clipboard service, no clip, or a clip with no items gives "".
            if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
                return "";
            }
            // coerceToText also turns a URI or intent item into text, so a non-text clip still
            // yields a string.
            CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
            return text == null ? "" : text.toString();
        }

        public static void copyClipboard(Context context, String text) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "text" is the clip's label; the copied content is plain text.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }

        /**
         * Whether two Unix times in seconds fall on the same local calendar day.
         */
        public static boolean isSameDay(long seconds1, long seconds2) {
            // Compares year*1000 + day-of-year in the default time zone, so two moments on day 40
            // of the same year both map to year*1000+40.
            return dayNumber(seconds1) == dayNumber(seconds2);
        }

        /**
         * Whether today is the calendar day after the registration day (regTime in seconds).
         */
        public static boolean isDayAfterRegistration(long regTimeSeconds) {
            Calendar nextDay = Calendar.getInstance();
            // Seconds become milliseconds; adding one DAY_OF_YEAR rolls over into the next year
            // when needed, so the last day of a year is followed by day 1 of the next.
            nextDay.setTimeInMillis(regTimeSeconds * 1000);
            nextDay.add(Calendar.DAY_OF_YEAR, 1);
            // True for the whole next local day after registration, and false on the registration
            // day itself or two days later.
            return isSameDay(nextDay.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000);
        }

        private static int dayNumber(long seconds) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(seconds * 1000);
            // Keys never collide across years, because DAY_OF_YEAR runs from 1 to 366 and stays
            // below 1000.
            return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        }
    }
}
