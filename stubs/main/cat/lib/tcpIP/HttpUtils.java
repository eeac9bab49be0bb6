// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.tcpIP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cat.lib.errors.ErrorEx;

/**
 * HTTP requests on the JDK's HttpURLConnection; failures go into the ErrorEx, never out as exceptions.
 */
public class HttpUtils
{
	public static final int		METHOD_POST		= 1;

	/**
	 * The parameters as an URL-encoded form.
	 */
	public static String encodeParams(Map<String, Object> params)
	{
		StringBuilder res = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet())
		{
			if (res.length() > 0) res.append('&');
			res.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
		}
		return res.toString();
	}

	/**
	 * Sends the request (METHOD_POST sends params as the body) and returns the connection, or null
	 * with the error set. The session id, when given, goes as a cookie.
	 */
	public static HttpURLConnection requestUrlConnection(String url, int method, String params, String contentType,
			String sessionId, int timeout, ErrorEx error)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (sessionId != null) connection.setRequestProperty("Cookie", sessionId);
			if (method == METHOD_POST)
			{
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						(contentType != null) ? contentType : "application/x-www-form-urlencoded; charset=utf-8");
				try (OutputStream out = connection.getOutputStream())
				{
					if (params != null) out.write(params.getBytes(StandardCharsets.UTF_8));
				}
			}
			connection.getResponseCode();
		}
		catch (IOException | RuntimeException ex)
		{
			error.setError("HTTP_ERROR", "URL: " + url, "EXCEPTION: " + ex);
			if (connection != null) connection.disconnect();
			connection = null;
		}
		return connection;
	}

	/**
	 * The first cookie the server set ("name=value"), or null.
	 */
	public static String getSessionId(HttpURLConnection connection)
	{
		String cookie = (connection == null) ? null : connection.getHeaderField("Set-Cookie");
		return (cookie == null) ? null : cookie.split(";", 2)[0].trim();
	}

	public static InputStream getInputStream(HttpURLConnection connection, String url, ErrorEx error)
	{
		if (connection == null) return null;
		try
		{
			if (connection.getResponseCode() >= 400)
			{
				error.setError("HTTP_ERROR", "URL: " + url, "CODE: " + connection.getResponseCode());
				return null;
			}
			return connection.getInputStream();
		}
		catch (IOException ex)
		{
			error.setError("HTTP_ERROR", "URL: " + url, "EXCEPTION: " + ex);
			return null;
		}
	}

	public static void disconnect(HttpURLConnection connection, ErrorEx error)
	{
		if (connection != null) connection.disconnect();
	}
}
