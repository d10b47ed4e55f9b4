/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: asks the stand-in network (README) over HTTP; its answers
 * are properties text.
 */
package org.cloudstack.webservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class WebService {

	/** POSTs the name/value pairs as a form to url; the answer, or null unless it is 200. */
	public static Properties call(String url, String... namesAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
					.append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		Properties answer = new Properties();
		InputStream in = c.getInputStream();
		answer.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		in.close();
		return answer;
	}
}
