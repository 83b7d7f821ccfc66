/*
 * Logs the push token when the task succeeds, or an error when it fails; the token is used for
 * nothing else here.
 */
package app.push;

import android.util.Log;

import com.zalnovio.sdk.util.LogTool;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the push token asked for after a login.
 */
public class FirebaseTokenListener implements OnCompleteListener<String> {

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            LogTool.e("获取推送token失败");
            return;
        }
        Log.d(LogTool.TAG_PUBLIC, "推送token：" + task.getResult());
    }
}
