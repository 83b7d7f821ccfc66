package app.base;

import java.io.Serializable;

/**
 * Envelope of every server answer, written as JSON:
 * {"code":200,"msg":"...","data":...}
 * The response beans extend this class and add their own data field. The HTTP status is 200
 * either way; a request succeeded only when code is 200, otherwise msg says why. Codes the SDK
 * reacts to: 401 = token invalid (the session ends), 405 = config refused (toast, then the app
 * exits), 4 = no config for this app (msg is shown in the retry dialog).
 */
public class ApiResult implements Serializable {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 200;
    }
}
