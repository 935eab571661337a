/*
 * Gives subclass fragments a shared Volley queue and two helpers that send JSON GET or POST
 * requests and report back through RequestCallBack. onCreate takes the queue from the application
 * singleton, so requests may only be sent after it has run. Each helper wraps the callback in
 * Volley listeners, applies the same retry policy and tag, and turns any Volley failure into a
 * display string through getErrorInfo before handing it on.
 */
package com.qualeria.jingan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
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

public abstract class BaseFragment extends Fragment {

	private RequestQueue mVolleyQueue;
	private  View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVolleyQueue  = MyApplication.getInstance().getRequestQueue();
	}


	/**
	 * 
	 * @param params
	 *            json传递的信息
	 * @param url
	 *            请求路径
	 * @param Tag
	 *            设置标签。可以用于取消
	 * @param callback
	 *            数据接口回调
	 */
	protected void requestDataGET(JSONObject params, String url, String Tag,
			final RequestCallBack callback) {
		JsonObjectRequest GETrequest = new JsonObjectRequest(Request.Method.GET,
				url, params, new Response.Listener<JSONObject>() {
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
		// 5000 ms timeout with one retry and the default backoff multiplier 1.0, so Volley gives
		// the retry 5000 + 5000 × 1.0 = 10000 ms.
		GETrequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets callers cancel every request queued under it, for example with
		// RequestQueue.cancelAll(Tag).
		GETrequest.setTag(Tag);
		mVolleyQueue.add(GETrequest);
	}

	protected void requestDataPOST(JSONObject params, String url, String Tag,
			final RequestCallBack callback) {
		JsonObjectRequest POSTrequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {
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
		// Same retry policy as the GET helper, so a failing POST is sent at most twice, the first
		// try plus one retry.
		POSTrequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		POSTrequest.setTag(Tag);
		mVolleyQueue.add(POSTrequest);
	}

	
	/**
	 * Volley calls both methods on the main thread; onErrorResponse receives the text from
	 * getErrorInfo, which is empty when the fragment is detached.
	 */
	protected interface RequestCallBack {
		public void onResponse(JSONObject response);

		public void onErrorResponse(String response);
	}

	/**
	 * Maps the Volley error class to a localized message; NoConnectionError is a subclass of
	 * NetworkError and so gets the network message, while other error types keep error.toString().
	 */
	protected String getErrorInfo(VolleyError error) {
		String strErrorInfo = error.toString();
		if(getActivity()!=null){
			if (error instanceof NetworkError) {
				strErrorInfo = getActivity().getString(R.string.NetworkError);
			} else if (error instanceof ServerError) {
				strErrorInfo = getActivity().getString(R.string.ServerError);
			} else if (error instanceof AuthFailureError) {
				strErrorInfo = getActivity().getString(R.string.AuthFailureError);
			} else if (error instanceof TimeoutError) {
				strErrorInfo = getActivity().getString(R.string.TimeoutError);
			}
		}else{
			// Without an attached activity no string resource can be read, so an empty string is
			// returned instead.
			strErrorInfo = "";
		}
		return strErrorInfo;
	}
	
}
