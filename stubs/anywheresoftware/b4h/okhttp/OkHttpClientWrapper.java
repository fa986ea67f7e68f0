// Stand-in for the toolkit's OkHttp library, over the JDK's HttpURLConnection: Execute sends the
// request off the main thread and raises <eventname>_responsesuccess(response, taskId) or
// <eventname>_responseerror(response, reason, statusCode, taskId) on the main thread.
package anywheresoftware.b4h.okhttp;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public class OkHttpClientWrapper {
	private String eventName;

	public void Initialize(String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	public void Execute(final BA ba, final OkHttpRequest request, final int taskId) {
		BA.working.incrementAndGet();
		new Thread(new Runnable() {
			public void run() {
				final OkHttpResponse response = new OkHttpResponse();
				String error = null;
				try {
					// No connect or read timeout is set, so HttpURLConnection's default of none
					// lets a silent server hold the request forever, where OkHttp's client gives
					// up after its default timeouts.
					HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					for (java.util.Map.Entry<String, String> h : request.headers.entrySet())
						c.setRequestProperty(h.getKey(), h.getValue());
					try (OutputStream out = c.getOutputStream()) {
						out.write(request.data);
					}
					response.statusCode = c.getResponseCode();
					boolean ok = response.statusCode < 300;
					response.text = read(ok ? c.getInputStream() : c.getErrorStream());
					if (!ok)
						error = response.statusCode + " " + c.getResponseMessage();
				} catch (IOException e) {
					error = e.toString();
				}
				final String reason = error;
				BA.handler.post(new Runnable() {
					public void run() {
						BA.working.decrementAndGet();
						if (reason == null)
							ba.raiseEvent(OkHttpClientWrapper.this, eventName + "_responsesuccess", response, taskId);
						else
							ba.raiseEvent(OkHttpClientWrapper.this, eventName + "_responseerror", response, reason, response.statusCode, taskId);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		in.close();
		return b.toString(StandardCharsets.UTF_8);
	}

	public static class OkHttpRequest {
		private String url;
		private byte[] data;
		private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

		public void InitializePost2(String url, byte[] data) {
			this.url = url;
			this.data = data;
		}

		public void SetContentType(String contentType) {
			headers.put("Content-Type", contentType);
		}

		public void SetHeader(String name, String value) {
			headers.put(name, value);
		}
	}

	public static class OkHttpResponse {
		private int statusCode;
		private String text = "";

		public String GetString() {
			return text;
		}

		@Override
		public String toString() {
			return statusCode + " " + text;
		}
	}
}
