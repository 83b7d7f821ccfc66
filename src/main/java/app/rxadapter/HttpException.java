package app.rxadapter;

import e1.m_2;

/**
 * Exception for an unexpected, unprocessable response.
 * 非预期的无法处理的返回
 */
@Deprecated
public final class HttpException extends RuntimeException {

  public HttpException(m_2<?> response) {
    // Message form: code 404 with message "Not Found" gives "HTTP 404 Not Found".
    super("HTTP " + response.a.code() + " " + response.a.message());
    response.a.code();
    response.a.message();
  }
}
