package app.rxadapter;

import retrofit2.Response;

/**
 * Exception for an unexpected, unprocessable response.
 * 非预期的无法处理的返回
 */
@Deprecated
public final class HttpException extends RuntimeException {

  public HttpException(Response<?> response) {
    // Message form: code 404 with message "Not Found" gives "HTTP 404 Not Found".
    super("HTTP " + response.code() + " " + response.message());
  }
}
