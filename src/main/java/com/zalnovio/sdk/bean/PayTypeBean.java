package com.zalnovio.sdk.bean;

import java.util.List;

import app.base.ApiResult;

public class PayTypeBean extends ApiResult {

    /**
     * Pay types such as PAY_GOOGLE; same type as Constants.PAY_TYPE_LIST.
     */
    public List<String> data;
}
