/*
 * Builds the request URL by hand from the server, the method name and the encoded pairs, then
 * reads the whole body as UTF-8 text. The request classes call get with SERVER_NAME and parse the
 * returned string themselves.
 */
package com.telrivan.http;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class Http {
	/**
	 * The API's base URL: the stub server (stubs/server.py) on this machine.
	 */
	public static String SERVER_NAME = "http://localhost:8080/";
	public static String DOGOVOR_URL = "http://localhost:8080/dogovor";

	/**
	 * GET of server + method with the URL-encoded params. Any status but 200 throws.
	 */
	static String get(Context context, String server, String method, List<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (NameValuePair param : params) {
			// The first pair opens the query with "?" and later ones join with "&"; for example,
			// user_id=a and signature=b give "?user_id=a&signature=b".
			query.append(query.length() == 0 ? "?" : "&");
			// URLEncoder escapes "=", "&" and spaces inside names and values, so a base64 "=" does
			// not split a pair.
			query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server + method + query).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops when read returns -1 at end of stream; with a non-empty buffer, read
			// never returns 0.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// finally disconnects on success and on the non-200 throw alike.
			connection.disconnect();
		}
	}
}
