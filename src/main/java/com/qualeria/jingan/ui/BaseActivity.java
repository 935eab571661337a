/*
 * Base for screens that talk to the server over Volley. Each onCreate stores the application's
 * shared request queue and the localized error texts in static fields. The static GET and POST
 * helpers rely on those fields, so some BaseActivity must have run onCreate before a request is
 * sent. The helpers wrap a JsonObjectRequest and forward success to RequestCallBack.onResponse.
 * Failures go to onErrorResponse as text produced by getErrorInfo.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	private Context context = BaseActivity.this;
	/**
	 * Static and overwritten by each subclass's onCreate; every static request helper adds to this
	 * queue.
	 */
	private static RequestQueue mVolleyQueue;
	private static String NetworkError;
	private static String ServerError;
	private static String TimeoutError;
	private static String AuthFailureError;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVolleyQueue = MyApplication.getInstance().getRequestQueue();
		NetworkError = getResources().getString(R.string.NetworkError);
		ServerError = getResources().getString(R.string.ServerError);
		AuthFailureError = getResources().getString(R.string.AuthFailureError);
		TimeoutError = getResources().getString(R.string.TimeoutError);
	}

	/**
	 * Callers receive either the parsed JSON body or a readable error string, never both.
	 */
	public interface RequestCallBack {
		void onResponse(JSONObject response);

		void onErrorResponse(String errorInfo);
	}
	 /** GET请求  params:为请求URL后的参数  url:为请求的URL路径  MyTag:为请求队列赋予的标记 Tag */
	public static void requestDataGET(JSONObject params, String url,
			String MyTag, final RequestCallBack callback) {
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.GET, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						callback.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onErrorResponse(getErrorInfo(error));
					}
				});
		// 5000 ms timeout with one retry. With Volley's default multiplier of 1, the retry waits
		// up to 5000 + 5000 × 1 = 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag groups requests so they can be cancelled together through the queue.
		jsonObjRequest.setTag(MyTag);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * params becomes the JSON request body; callers in this code pass null and put their data in
	 * the URL query instead.
	 */
	public static void requestDataPOST(JSONObject params, String url,
			String MyTag, final RequestCallBack callback) {
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						callback.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onErrorResponse(getErrorInfo(error));
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(MyTag);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it already maps
	 * to the NetworkError text in the first branch. A ParseError keeps error.toString(). For
	 * example, a TimeoutError yields the localized TimeoutError string.
	 */
	public static String getErrorInfo(VolleyError error) {
		String errorInfo = error.toString();
		if (error instanceof NetworkError) {
			errorInfo = NetworkError;
		} else if (error instanceof ServerError) {
			errorInfo = ServerError;
		} else if (!(error instanceof NoConnectionError)
				&& !(error instanceof ParseError)) {
			if (error instanceof AuthFailureError) {
				errorInfo = AuthFailureError;
			} else if (error instanceof TimeoutError) {
				errorInfo = TimeoutError;
			}
		}
		return errorInfo;
	}
}
