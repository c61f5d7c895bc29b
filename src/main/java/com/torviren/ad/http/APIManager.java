/*
 * Performs blocking HTTP GETs through HttpURLConnection. One method returns the response body as a
 * string; the other only opens the response and ignores its content. Both disconnect in finally,
 * whether or not the request threw.
 */
package com.torviren.ad.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APIManager {

	/**
	 * Fetches the given URL and returns the response body, or null on failure.
	 */
	public static String fetchFromUrl(String JsonURL) {
		String Response = null;
		HttpURLConnection urlConnection = null;
		try {
			URL obj = new URL(JsonURL);
			urlConnection = (HttpURLConnection) obj.openConnection();
			 Response = convertStreamToString(urlConnection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, including a malformed URL or an error status that makes
			// getInputStream throw.
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return Response;

	}
	
	public static void fetchFromUrlFireNForget(String JsonURL) {
		HttpURLConnection urlConnection = null;
		try {
			URL obj = new URL(JsonURL);
			urlConnection = (HttpURLConnection) obj.openConnection();
			// Opening the input stream sends the request; the body is never read, and failures are
			// dropped silently.
			urlConnection.getInputStream();
		} catch (Exception e) {
			return;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

	}
	
	private static String convertStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024 * 4];
		int numberBytesRead = 0;
		// The first pass writes zero bytes because numberBytesRead starts at 0. Each later pass
		// writes the chunk read in the previous pass, and -1 ends the loop before any write.
		while (numberBytesRead != -1) {
			content.write(bytes, 0, numberBytesRead);
			numberBytesRead = inputStream.read(bytes);
		}
		inputStream.close();
		return content.toString();
	
	}
}
