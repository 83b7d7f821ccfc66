package app.rxadapter;

import retrofit2.Response;

import javax.annotation.Nullable;

/**
 * Wrapper for the result of a request. Only one of response or error will be non-null.
 * 	请求的结果包装，只有response或者error之间的一种会被返回
 */
public final class Result<T> {

  /**
   * Callers pass exactly one non-null argument: a response or an error.
   */
  public Result(@Nullable Response<T> response, @Nullable Throwable error) {
  }
}
