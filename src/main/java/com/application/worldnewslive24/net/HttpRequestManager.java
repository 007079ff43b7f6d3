package com.application.worldnewslive24.net;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * The app's name for the served http-request client: HttpRequestManager.post(url).send(body).body().
 */
public class HttpRequestManager extends HttpRequest {

	public HttpRequestManager(CharSequence url, String method) throws HttpRequestException {
		super(url, method);
	}
}
