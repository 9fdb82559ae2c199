/*
 * Builds a POST from the fields fixed at construction and runs it on a new thread for each execute
 * call; the outcome, an HTTP status with its body or -1 with an exception's text, goes to the
 * Callback on that thread.
 */
package com.solsatra.android.installer.GlotImp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One POST of a body with its content type and headers, sent on a background thread.
 */
public class HttpRequest {
	private String url;
	private String body;
	private String contentType;
	private Parameters headers;

	/**
	 * Takes the outcome of a request.
	 */
	public interface Callback {
		void onResult(int status, String response);
	}

	/**
	 * Header names and values, kept in the order they were added.
	 */
	public static final class Parameters {
		private Map<String, String> values = new LinkedHashMap<String, String>();

		/**
		 * Takes names and values in turn: name, value, name, value.
		 */
		public static Parameters create(String... nameValuePairs) {
			Parameters parameters = new Parameters();
			// An odd count drops the last name: create("a", "1", "b") holds only a=1.
			for (int i = 0; i + 1 < nameValuePairs.length; i += 2)
				parameters.add(nameValuePairs[i], nameValuePairs[i + 1]);
			return parameters;
		}

		public final void add(String name, String value) {
			// A repeated name replaces the value but keeps its first position.
			values.put(name, value);
		}
	}

	public HttpRequest(String url, String body, String contentType, Parameters headers) {
		this.url = url;
		this.body = body;
		this.contentType = contentType;
		this.headers = headers;
	}

	/**
	 * Returns at once. The callback gets the status and response text, or -1 and the error when
	 * the request fails.
	 */
	public final void execute(final Callback callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					// Set before the headers, so a Content-Type entry in headers replaces it.
					connection.setRequestProperty("Content-Type", contentType);
					for (Map.Entry<String, String> header : headers.values.entrySet())
						connection.setRequestProperty(header.getKey(), header.getValue());

					OutputStream out = connection.getOutputStream();
					// A null body throws here and reaches the callback as -1.
					out.write(body.getBytes("UTF-8"));
					out.close();

					int status = connection.getResponseCode();
					// Statuses from 400 up read the error stream, which can be null; the loop then
					// reads nothing and the response is empty.
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;)
						response.write(buffer, 0, n);
					connection.disconnect();
					// Answers with 4xx and 5xx statuses come here with their status, not -1.
					callback.onResult(status, response.toString("UTF-8"));
				} catch (Exception e) {
					// An exception thrown by the callback itself is caught here too, so the
					// callback is then called a second time, with -1.
					callback.onResult(-1, e.toString());
				}
			}
		}).start();
	}
}
