package app.message;

/**
 * 等待回包的请求，以 requestId 与回包的 msgId 对应
 */
public abstract class RequestCallback {

    public int requestId;

    public RequestCallback(int requestId) {
        this.requestId = requestId;
    }

    // 收到 msgId 相同的回包
    public abstract void onResponse(ReceivedPacket packet);

    // requestTimeout 内没有回包
    public abstract void onTimeout();
}
