/*
 * Checks BFMAPIManager against the local StandInServer. Each test notes how many requests the
 * server has seen, then inspects only later ones. Signed calls get a timestamp and an access_key
 * appended, and sign recomputes the expected key. Unsigned calls only have the
 * Constants.percentage marker turned back into %. The fetch helpers return the body, or null on a
 * refused connection, while the multipart upload throws.
 */
package com.evlarex.api;

import static com.evlarex.TestSupport.awaitRequest;
import static com.evlarex.TestSupport.since;
import static com.evlarex.TestSupport.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.evlarex.common.Constants;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BFMAPIManagerTest {

	/**
	 * Leading bytes of PNG data written as chars; they are compared against a body decoded as
	 * ISO-8859-1, where each byte becomes one char of equal value.
	 */
	private static final String PNG = "\u0089PNG\r\n\u001a\n";

	private StandInServer server;
	private String base;
	private BFMAPIManager api;

	@Before
	public void setUp() throws Exception {
		server = standIn();
		base = server.baseUrl();
		api = BFMAPIManager.getInstance();
	}

	/**
	 * Expected signature: SHA-256 of the key directly followed by the query, Base64-encoded, then
	 * URL-encoded so characters such as + / = match the sent form.
	 */
	private static String sign(String key, String query) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + query).getBytes(StandardCharsets.UTF_8));
		return URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "US-ASCII");
	}

	@Test
	public void asyncCallIsSignedWithTimestampAndAccessKey() throws Exception {
		int mark = server.requests().size();
		api.callUrlAsync(base + "/api/echo?q=1", "secret-key");
		StandInServer.Request request = awaitRequest(mark, "/api/echo?");
		assertEquals("GET", request.method);
		// Group 1 is everything that was signed, the query plus the timestamp; group 2 is the
		// appended key.
		Matcher m = Pattern.compile("/api/echo\\?(q=1&timestamp=\\d+)&access_key=([^&]+)").matcher(request.path);
		assertTrue(request.path, m.matches());
		assertEquals(sign("secret-key", m.group(1)), m.group(2));
	}

	@Test
	public void asyncCallWithoutKeyDecodesTheMarkerAndIsNotSigned() throws Exception {
		int mark = server.requests().size();
		api.callUrlAsync(base + "/api/echo?name=a" + Constants.percentage + "20b", null);
		// The exact match proves no timestamp or access_key was added without a key.
		assertEquals("/api/echo?name=a%20b", awaitRequest(mark, "/api/echo?").path);
	}

	@Test
	public void fetchesGiveTheBodyOrNullWhenTheCallFails() throws Exception {
		assertTrue(api.fetchFromUrlNoException(base + "/reach/1/start").matches("\"session-\\d+\""));
		assertTrue(api.fetchFromUrlNoExceptionDirect(base + "/reach/1/start").matches("\"session-\\d+\""));
		// Port 1 on loopback refuses the connection, so both fetchers return null instead of
		// throwing.
		assertNull(api.fetchFromUrlNoException("http://127.0.0.1:1/x"));
		assertNull(api.fetchFromUrlNoExceptionDirect("http://127.0.0.1:1/x"));
	}

	@Test
	public void imageUploadPostsSignedMultipartWithThePng() throws Exception {
		int mark = server.requests().size();
		api.executeMultipartPost(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), base + "/upload?album=1", "secret-key");
		// Checked without waiting, so the upload has finished by the time executeMultipartPost
		// returns.
		assertEquals(1, since(mark).size());
		StandInServer.Request request = since(mark).get(0);
		assertEquals("POST", request.method);
		assertTrue(request.contentType, request.contentType.startsWith("multipart/form-data"));
		assertTrue(request.path, request.path.matches("/upload\\?album=1&timestamp=\\d+&access_key=[^&]+"));
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		assertTrue(body, body.contains("name=\"uploaded\"; filename=\"image.png\""));
		assertTrue(body, body.contains("name=\"photoCaption\""));
		assertTrue(body.indexOf(PNG) > body.indexOf("filename=\"image.png\""));

		// The same refused port makes the upload throw rather than return.
		try {
			api.executeMultipartPost(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "http://127.0.0.1:1/upload?album=1", "secret-key");
			fail("an upload that can't reach its server must throw");
		} catch (Exception expected) {
		}
	}
}
