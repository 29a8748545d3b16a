/*
 * Blocking HTTP helpers built on Apache HttpClient: URL builders for the login and pay endpoints,
 * plus post and get. Each request creates a fresh DefaultHttpClient and shuts its connection
 * manager down after reading the body. A response body is returned only for status 200.
 */
package com.evvonor.utils;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils
{
	private static final String TAG = HttpUtils.class.getSimpleName();

	private static final String login_verify_url = "login/checkchannel/";

	private static final String pay_verify_url = "payment/createorderid/";

	public static String getBaseUrl()
	{
		return "https://api.example/";
	}

	public static String getLoginVerify()
	{
		// Concatenates the base URL with the relative path, e.g. getBaseUrl() +
		// "login/checkchannel/".
		return getBaseUrl() + login_verify_url;
	}

	public static String getPayVerify()
	{
		return getBaseUrl() + pay_verify_url;
	}

	/**
	 * Returns null for an empty URL or any non-200 status, while network and protocol errors
	 * propagate as exceptions. Parameters are sent as a UTF-8 form body, and no body is set when
	 * the list is null or empty.
	 */
	public static String post(String action, List<NameValuePair> params) throws Exception
	{
		if (TextUtils.isEmpty(action))
			return null;
		printParams(params);
		HttpPost post = new HttpPost(action);
		if (params != null && params.size() > 0)
		{
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entity);
		}
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(post);
		String result = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			result = EntityUtils.toString(response.getEntity());
		}
		// Shutdown runs only after EntityUtils.toString has consumed the entity, so the body is
		// read before the connections close.
		client.getConnectionManager().shutdown();
		return result;
	}

	private static void printParams(List<NameValuePair> params)
	{
		if (params == null)
			return;
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < params.size(); i++)
		{
			bf.append(params.get(i).toString() + "&");
		}
	}

	/**
	 * Same contract as post, but with no request body: null for an empty URL or a non-200 status.
	 */
	public static String get(String action) throws Exception
	{
		if (TextUtils.isEmpty(action))
			return null;
		HttpGet get = new HttpGet(action);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		String result = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			result = EntityUtils.toString(response.getEntity());
		client.getConnectionManager().shutdown();
		return result;
	}

}
