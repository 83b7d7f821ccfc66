package com.zalnovio.sdk.util;

import android.widget.TextView;

/**
 * The "send code" button's wait: after a code is sent it is disabled and counts down the seconds,
 * then shows its own text again.
 */
public class SendVerifyCodeUtil {
    private static final int WAIT_SECONDS = 60;
    private final TextView sendView;
    private final CharSequence sendText;

    public SendVerifyCodeUtil(TextView sendView) {
        this.sendView = sendView;
        this.sendText = sendView.getText();
    }

    public void send() {
        sendView.setEnabled(false);
        tick(WAIT_SECONDS);
    }

    private void tick(int secondsLeft) {
        if (secondsLeft <= 0) {
            sendView.setText(sendText);
            sendView.setEnabled(true);
            return;
        }
        sendView.setText(secondsLeft + "s");
        MainLooper.getInstance().postDelayed(() -> tick(secondsLeft - 1), 1000);
    }
}
