/*
 * Singleton HTTP helper that builds request URLs, optionally signs them with a keyed SHA-256
 * access_key, and turns responses into strings or model objects. Encoded URLs go through
 * Utils.decodeCustom first, then through addSecuirtyModel when a key is given, and
 * convertStreamToString reads each synchronous response body. The public loaders build unsigned
 * GET URLs from a base taken from a system property and parse the JSON with Gson, returning null
 * on failure. Uploads use the Apache multipart client, and callUrlAsync sends through one shared
 * asynchronous client.
 */
package com.evlarex.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evlarex.logging.Logger;
import com.evlarex.model.CategoryResponse;
import com.evlarex.model.SDKResponse;
import com.evlarex.model.VideoListResponse;
import net.iharder.Base64;
import com.evlarex.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class BFMAPIManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and the constructor
	 * runs once.
	 */
	private static BFMAPIManager _instance = new BFMAPIManager();
	
	/**
	 * Static and shared by every callUrlAsync request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * Built by buildGSON in the constructor, with a custom Date deserializer.
	 */
	private Gson gson;
	
	private BFMAPIManager(){
		buildGSON();
	}
	
	public static BFMAPIManager getInstance() {
		return _instance;
	}
	
	/**
	 * Uploads the bitmap as a PNG in a multipart POST, with an image part named uploaded and a
	 * fixed photoCaption part. A status of 400 or above becomes a BFMNetworkException. Any
	 * exception is logged with its class name as the tag and rethrown, and the client's connection
	 * manager is shut down in every case.
	 */
	public void executeMultipartPost(Bitmap bm, String url, String key) throws Exception {
	    HttpClient httpClient = null;
	    try {
	    	url = Utils.decodeCustom(url);
	    	Logger.logDebug("ReachSDK-BFM", url);
	    	url = addSecuirtyModel(url,key);
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        // PNG is lossless, so Android ignores the quality value 75 here.
	        bm.compress(Bitmap.CompressFormat.PNG, 75, bos); 
	        byte[] data = bos.toByteArray();
	        httpClient = new DefaultHttpClient();
	        HttpPost postRequest = new HttpPost(url);
	        ByteArrayBody bab = new ByteArrayBody(data, "image.png");         
	        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	        reqEntity.addPart("uploaded", bab);
	        reqEntity.addPart("photoCaption", new StringBody("sfsdfsdf"));
	        postRequest.setEntity(reqEntity);
	        HttpResponse response = httpClient.execute(postRequest);
	        if (response.getStatusLine().getStatusCode() >= 400) {
	            throw new BFMNetworkException("Upload failed: " + response.getStatusLine());
	        }
	        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
	        String sResponse;
	        StringBuilder s = new StringBuilder();
	        while ((sResponse = reader.readLine()) != null) {
	           s = s.append(sResponse);
	        }
	        reader.close();
	     } catch (Exception e) {
	         Log.e(e.getClass().getName(), e.getMessage());
	         throw e;
	     } finally {
	         if (httpClient != null) {
	             httpClient.getConnectionManager().shutdown();
	         }
	     }
	}

	
	/**
	 * Signed synchronous GET. Every failure, from decoding through reading, is replaced by a
	 * BFMNetworkException with no message or cause.
	 */
	private String fetchFromUrl(String url, String key) throws BFMNetworkException {
		String response = null;
		HttpURLConnection request = null;
		try {
			url = Utils.decodeCustom(url);
			Logger.logDebug("ReachSDK-BFM", url);
			url = addSecuirtyModel(url,key);
			URL urlObject = new URL(url);
			request = (HttpURLConnection) urlObject.openConnection();
			// HttpURLConnection throws from getInputStream on error statuses, so those also end in
			// the catch.
			response = convertStreamToString(request.getInputStream());
		} catch (Exception e) {
			throw new BFMNetworkException();
		}

		return response;
	}
	
	/**
	 * Signed POST that sends data as raw bytes in the platform default charset. Returns the
	 * response body, or throws BFMNetworkException on any failure.
	 */
	private String postURL(String url, String data, String key) throws BFMNetworkException {
		String response = null;
		HttpURLConnection request = null;
		OutputStream output = null;
		try {
			url = Utils.decodeCustom(url);
			url = addSecuirtyModel(url,key);
			URL urlObject = new URL(url);
			request = (HttpURLConnection) urlObject.openConnection();
			// Enabling output makes HttpURLConnection send a POST instead of a GET.
			request.setDoOutput(true);
			output = request.getOutputStream();
			output.write(data.getBytes());
			response = convertStreamToString(request.getInputStream());
		} catch (Exception e) {
			throw new BFMNetworkException();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return response;
	}
	
	
	/**
	 * Signed multipart POST carrying bab under the part name image. The body is returned whatever
	 * the status, and failures become BFMNetworkException.
	 */
	private String postURLBAB(String url, ByteArrayBody bab, String key) throws BFMNetworkException {
		String response = null;
		OutputStream output = null;
		try {
			url = Utils.decodeCustom(url);
			url = addSecuirtyModel(url,key);
			HttpClient httpClient = new DefaultHttpClient();
	        HttpPost postRequest = new HttpPost(url);
	        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	        reqEntity.addPart("image", bab);
	        postRequest.setEntity(reqEntity);
	        HttpResponse responseHttp = httpClient.execute(postRequest);
	        response = convertStreamToString(responseHttp.getEntity().getContent());
		} catch (Exception e) {
			throw new BFMNetworkException();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return response;
	}
	
	/**
	 * Decodes the URL but never signs it. On any failure it prints the message and returns null,
	 * which the loaders below treat as no data.
	 */
	public String fetchFromUrlNoException(String url) {
		String response = null;
		HttpURLConnection request = null;
		try {
			url = Utils.decodeCustom(url);
			Logger.logDebug("ReachSDK-BFM", url);
			URL urlObject = new URL(url);
			request = (HttpURLConnection) urlObject.openConnection();
			response = convertStreamToString(request.getInputStream());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return response;
	}
	
	
	/**
	 * Fire-and-forget signed GET: the call returns at once and a successful body is only logged.
	 * Errors raised while preparing the URL are logged instead of thrown.
	 */
	public void callUrlAsync(String url,String key){
		try {
			url = Utils.decodeCustom(url);
			Logger.logDebug("ReachSDK-BFM", url);
			url = addSecuirtyModel(url,key);
			client.get(url, new AsyncHttpResponseHandler(){
				public void onSuccess(String response) {
					Logger.log(response);
				}
			});
		}catch(Exception e){
			Logger.logError("APIMANAGER", e.getMessage());
		}
	}
	
	/**
	 * Uses the URL exactly as given, with no decoding or signing, and returns null without output
	 * on any failure.
	 */
	public String fetchFromUrlNoExceptionDirect(String url) {
		String response = null;
		Logger.logDebug("MeFeediaAPIManager", url);
		HttpURLConnection request = null;
		try {
			URL urlObject = new URL(url);
			request = (HttpURLConnection) urlObject.openConnection();
			request.connect();
			response = convertStreamToString(request.getInputStream());
		} catch (Exception e) {

		}

		return response;
	}
	
	
	// Appends a timestamp and an access_key: the SHA-256 of key + query string, Base64 and URL encoded.
	private synchronized String addSecuirtyModel(String url,String key){

		// Example: url h/p?a=1 gains &timestamp=T, so the hashed input is key + a=1&timestamp=T.
		// Without a ?, indexOf gives -1 and the whole URL is hashed. A null key returns the URL
		// untouched.
		String newUrl = null;
		if(key != null){
			try{
				url +="&timestamp="+System.currentTimeMillis();
				String urlRequest = url.substring(url.indexOf("?")+1);
				String input = key+urlRequest;
				MessageDigest digestProvider = MessageDigest.getInstance("SHA-256");
				digestProvider.reset();
				byte[] digest = digestProvider.digest(input.getBytes());
				String signedInput = Base64.encodeBytes(digest);
				// Base64 output may contain +, / and =, which must be percent-encoded to survive
				// as a query value.
				signedInput = URLEncoder.encode(signedInput, "US-ASCII");
				newUrl = url+"&access_key="+signedInput;
			}catch(Exception e){
				// The timestamp is already appended at this point, so a failure yields a URL with
				// a timestamp but no access_key.
				newUrl = url;
			}
		}else newUrl = url;
		return newUrl;
		
	}
	
	
	/**
	 * Reads the whole stream as UTF-8 in 1024-char chunks and closes it even if reading fails. A
	 * null stream gives null.
	 */
	private String convertStreamToString(InputStream inputStream)
			throws IOException {
		if (inputStream != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				inputStream.close();
			}
			return writer.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Parses JSON dates with a fixed pattern in the zone named Zulu. A date that fails to parse
	 * becomes null instead of aborting deserialization.
	 */
	private void buildGSON(){
		 GsonBuilder gsonBuilder = new GsonBuilder();
		 final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss");
		 df.setTimeZone(TimeZone.getTimeZone("Zulu"));
		 gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
		     @Override
		     public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		         try {
		             return df.parse(json.getAsString());
		         } catch (ParseException e) {
		             return null;
		         }
		     }
		 	});
		 gson = gsonBuilder.create();
	}
	
	
	/**
	 * Fetches SDK settings for an embed id from the base in the reach.api system property. embedId
	 * is concatenated unencoded. A failed fetch yields null, and parsing uses a fresh default
	 * Gson.
	 */
	public SDKResponse loadSdkData(String embedId){
		String url = System.getProperty("reach.api", "https://api.videoplatform.example")+"/reach/client/player/sdk/get?embed_id="+embedId;
		
		String responseData = fetchFromUrlNoException(url);
		SDKResponse sdkResponse = null;
		if(responseData != null){
			sdkResponse = new Gson().fromJson(responseData,SDKResponse.class);
		}
		return sdkResponse;
	}
	
	public CategoryResponse getCategoryList(String embedId){
		String url = System.getProperty("reach.api", "https://api.videoplatform.example")+"/reach/client/player/sdk/getCategoryList?embed_id="+embedId;
		
		String responseData = fetchFromUrlNoException(url);
		CategoryResponse categoryResponse = null;
		if(responseData != null){
			categoryResponse = new Gson().fromJson(responseData,CategoryResponse.class);
		}
		return categoryResponse;
	}
	
	/**
	 * Adds the optional parts in order: for category 5, pn 2 and rpp 20 the URL ends
	 * embed_id=E&category_id=5&pn=2&rpp=20. rpp is added only together with pn, so a null rpp then
	 * appears as rpp=null.
	 */
	public VideoListResponse getCategory(String embeded, Integer category, Integer pn, Integer rpp){
		String url = System.getProperty("reach.api", "https://api.videoplatform.example")+"/reach/client/v2/content/sdk/category?embed_id="+embeded;
		if(category != null){
			url+="&category_id="+category;
		}
		if(pn != null){
			url+="&pn="+pn+"&rpp="+rpp;
		}
		String responseData = fetchFromUrlNoException(url);
		VideoListResponse videoListResponse = null;
		if(responseData != null){
			videoListResponse = new Gson().fromJson(responseData,VideoListResponse.class);
		}
		return videoListResponse;
	}
	
	
	/**
	 * Starts tracking against the reach.track base and parses the whole response body with Gson as
	 * a String. Returns null when the fetch fails.
	 */
	public String getTrackingId(String embedId, String bundleName){
		String url = System.getProperty("reach.track", "https://track.videoplatform.example")+"/reach/1/start?p=SDK_ANDROID&pid="+embedId+"&bid="+bundleName;
		String responseData = fetchFromUrlNoException(url);
		String tracking_id = null;
		if(responseData != null){
			tracking_id = new Gson().fromJson(responseData,String.class);
		}
		return tracking_id;
	}
	
}
