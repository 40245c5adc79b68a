/* Stand-in for the xUtils 2 HttpException: the HTTP status, or 0 when the request failed on I/O. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
