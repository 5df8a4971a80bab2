/*
 * Redirect handler for the Apache HTTP client. It records each redirect target in the shared
 * PayTools.responseBody, then lets the default handler resolve the URI and decide whether to
 * follow it.
 */
package com.fenrinor.pay;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

class LocationRedirectHandler extends DefaultRedirectHandler {
	final PayTools tools;
	
	LocationRedirectHandler(PayTools tools) {
		this.tools = tools;
	}
	
	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		Header[] headers = response.getHeaders("Location");
		if (headers != null && headers.length > 0) {
			// Only the first Location header is kept. It overwrites whatever responseBody held, so
			// after a chain of redirects the last target remains.
			tools.responseBody = headers[0].getValue();
		}
		return super.getLocationURI(response, context);
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return super.isRedirectRequested(response, context);
	}
}
