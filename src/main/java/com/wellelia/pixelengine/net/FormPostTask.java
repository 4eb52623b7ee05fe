/*
 * Posts a URL-encoded form on a background thread and reports the reply or an error message to
 * callbacks. The constructor copies the given pairs into a list. The arguments to execute become
 * the callbacks that request stores before calling HttpUtil.postForm and keeping the reply. The
 * Boolean that request returns reaches deliverResult through onPostExecute, which sends each
 * listener either the reply or the error text.
 */
package com.wellelia.pixelengine.net;

import android.os.AsyncTask;

import com.wellelia.pixelengine.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;

public class FormPostTask extends AsyncTask {
	private String url;
	private String errorMessage;
	private String[] result;
	public StringCallback[] listeners;
	
	ArrayList<NameValuePair> params = null;
	
	public FormPostTask (String url, NameValuePair... params) {
		errorMessage = "Error";
		
		if (params != null && params.length > 0) {
			this.params = new ArrayList<NameValuePair>(params.length);
			final int length = params.length;
			for (int i = 0; i < length; i++) {
				NameValuePair p = params[i];
				this.params.add(p);
			}
		} else {
			this.params = new ArrayList<NameValuePair>(0);
		}
		
		this.url = url;
	}
	
	protected Boolean request (StringCallback... callback) {
		listeners = callback;
		boolean status = false;
		
		String responseString = HttpUtil.postForm(params, url);
		
		// postForm returns null both for a status of 300 or above and for a failed connection, so
		// both cases give the same message.
		if (responseString == null) {
			errorMessage = "Error connecting to server.";
			status = false;
		} else {
			result = new String[1];
			result[0] = responseString;
			status = true;
		}
		return status;
	}
	
	
	/**
	 * Needs request to have run first, since request sets listeners.
	 */
	protected void deliverResult(Boolean status) {
		if (status) {
			for (StringCallback item : listeners) {
				item.onMessage(result);
			}
		} else {
			for (StringCallback item : listeners) {
				item.onMessage(errorMessage);
			}
		}
	}


	@Override
	protected Object doInBackground(Object... params) {
		// The execute arguments must all be StringCallbacks; they are copied, since a raw execute
		// hands them over in an Object array.
		return request(Arrays.copyOf(params, params.length, StringCallback[].class));
	}
	
	
	@Override
	protected void onPostExecute(Object status) {
		deliverResult((Boolean) status);
	}
}
