/*
 * Builds form-encoded strings from string maps and sends them. encode joins each pair as key=value
 * with '&', in the map's iteration order. buildUrl appends that string after '?', and postRequest
 * sends it as a UTF-8 POST body and reads back the reply.
 */
package com.zalvavex.payment.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The HTTP calls of the payment SDK.
 */
public class HttpUtils {

	/**
	 * Posts the params form-encoded and returns the response body, or null when the request
	 * fails or the server answers with an error.
	 */
	public static String postRequest(String url, Map<String, String> params, int timeoutSeconds) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before the connection is opened, so a bad charset fails without
			// any network use; UnsupportedEncodingException is an IOException and ends in null.
			byte[] body = encode(params, "UTF-8").getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Seconds become milliseconds for both the connect and the read timeout. A value of 0
			// means no timeout for HttpURLConnection.
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// The loop copies 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return buf.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// The finally block also runs on the early null returns, so every opened connection is
			// disconnected.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The base address with the params encoded as its query.
	 */
	public static String buildUrl(String base, Map<String, String> params, String charset) {
		try {
			return base + "?" + encode(params, charset);
		} catch (UnsupportedEncodingException e) {
			// The checked exception is turned into an unchecked one carrying the charset name.
			throw new IllegalArgumentException(charset, e);
		}
	}

	private static String encode(Map<String, String> params, String charset)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as empty. For example, {a=null, b="x y"} encodes as "a=&b=x+y",
			// since URLEncoder writes a space as '+'.
			String value = e.getValue() == null ? "" : e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(value, charset));
		}
		return sb.toString();
	}
}
