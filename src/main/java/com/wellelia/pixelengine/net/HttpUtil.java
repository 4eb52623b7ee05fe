package com.wellelia.pixelengine.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {
	public static String extractImageName (String url) {
		String whole = "";
		// The unescaped dot matches any character, and the first match in the string wins.
		Pattern pattern = Pattern.compile("[0-9a-zA-Z]+.(png|jpg|jpeg)");
		Matcher matcher = pattern.matcher(url);
		if(matcher.find()){
			whole = matcher.group(0);
			try {
				// Dots are removed, so "icon.png" gives "iconpng"; with no match the result is an
				// empty string.
				whole = whole.replaceAll("[.]", "");
			} catch (Exception e) { ; }
		}
		return whole;
	}
	

	public static String postForm (List<NameValuePair> params, String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response=null;
		String responseString = null;
		try {
			// The form is sent as UTF-8 URL encoded pairs; an empty list sends an empty body.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			response = httpClient.execute(httpPost);
			
			// verify a good 2XX return
			int sc = response.getStatusLine().getStatusCode();			
			// Any status of 300 or more returns null, so redirects are treated as failures too.
			if (sc >= 300) {
				httpClient.getConnectionManager().shutdown();
				return null;
			}
			
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		if (response != null) {
			responseString = readResponse(response);
		}
		// Closes the client's connection, with any reply left unread.
		httpClient.getConnectionManager().shutdown();
		return responseString;
	}
	/**
	 * Reads the response body with BufferedReader.readLine() until it
	 * returns null. Each line is appended to a StringBuffer followed by
	 * the line separator and the result is returned as a String, or null
	 * when the body cannot be read to its end.
	 */
	public static String readResponse (HttpResponse response) {
		BufferedReader reader = null;
		try {
			try {
				// If opening the content fails, there is no body to give: null, as for a failed post.
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			StringBuffer buffer = new StringBuffer("");
			String line;
			// Each line ends with the platform separator, including the last one, so bodies never
			// keep their original line endings.
			String NL = System.getProperty("line.separator");
			try {
				while ((line = reader.readLine()) != null) {
					buffer.append(line + NL);
				}
			} catch (IOException e) {
				// A body cut off part way is no reply: null, as for a failed post.
				e.printStackTrace();
				return null;
			}
			try {
				// Closed here and again in finally; closing a BufferedReader a second time has no
				// effect.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return buffer.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap fetchBitmap (String url) {
		Bitmap bmp = null;
		try {
			Object response = openStream(url);
			// Any failure is logged and null is returned; decodeStream itself also gives null for
			// data it cannot decode.
			bmp = BitmapFactory.decodeStream((InputStream)response);
			((InputStream)response).close();
		} catch (Exception e) {
			Logger.error(PixelEngineSettings.logTag, "Error trying to fetch bitmap: " + url + "\n" + e.toString());
		}
		return bmp;
		
	}
	
	public static Drawable fetchDrawable (String url) {
		Drawable d = null;
		try{
			// Only spaces are encoded, so any other reserved character must already be escaped by
			// the caller.
			url = url.replaceAll(" ", "%20");
			Object response = openStream(url);
			d = Drawable.createFromStream((InputStream)response, "src");
			((InputStream)response).close();
			return d;
		} catch(MalformedURLException e) {
			Logger.error("Server", "url" + url);
			Logger.error("Server", "error at URI"+ e);
		} catch (IOException e) {
			Logger.error("Server", "io exception: " + e);
			Logger.error("Server", "Image NOT FOUND");
		}
		return null;
	}

	public static Object openStream (String url) throws IOException {
		final URL urlObject = new URL(url);
		// getContent returns whatever object the handler picks for the content type, so the
		// callers' InputStream cast can fail at runtime.
		return urlObject.getContent();
	}
}
