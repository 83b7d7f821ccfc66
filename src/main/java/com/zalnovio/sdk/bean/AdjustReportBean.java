package com.zalnovio.sdk.bean;

import app.base.ApiResult;

/**
 * Answer to the Adjust attribution upload; only the envelope is read.
 */
public class AdjustReportBean extends ApiResult {
}
