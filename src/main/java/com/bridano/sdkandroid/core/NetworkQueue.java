package com.bridano.sdkandroid.core;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK's single Volley queue. Nothing is cached: trackers must reach the server each time and
 * files are stored by the SDK itself.
 *
 * When the system property "remote.url" is set (e.g. http://127.0.0.1:8089), every request goes to
 * that scheme and host, keeping its path and query.
 */
public class NetworkQueue {

	private static NetworkQueue instance = null;

	private final Context mContext;
	private final RequestQueue mRequestQueue;

	private NetworkQueue(Context context) {
		mContext = context.getApplicationContext();
		mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return rewrite(originalUrl);
			}
		})));
		mRequestQueue.start();
	}

	/**
	 * One queue per application: a new application (a new process) gets a new queue.
	 */
	public static synchronized NetworkQueue getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			if (instance != null) {
				instance.mRequestQueue.stop();
			}
			instance = new NetworkQueue(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	static String rewrite(String originalUrl) {
		String remote = System.getProperty("remote.url");
		if (remote == null || remote.isEmpty() || originalUrl == null) {
			return originalUrl;
		}
		Uri original = Uri.parse(originalUrl);
		String path = (original.getEncodedPath() != null) ? original.getEncodedPath() : "";
		String query = (original.getEncodedQuery() != null) ? "?" + original.getEncodedQuery() : "";
		return remote.replaceAll("/+$", "") + path + query;
	}

	/**
	 * Downloads a URL into a file. The body is written next to the destination on the network
	 * thread and renamed once complete, so a partial download never takes the file's name.
	 */
	public static class FileRequest extends Request<File> {

		private final File mDestination;
		private final Response.Listener<File> mListener;

		public FileRequest(String url, File destination, Response.Listener<File> listener, Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			mDestination = destination;
			mListener = listener;
		}

		@Override
		protected Response<File> parseNetworkResponse(NetworkResponse response) {
			File part = new File(mDestination.getPath() + ".part");
			try {
				FileOutputStream out = new FileOutputStream(part);
				try {
					out.write(response.data);
				} finally {
					out.close();
				}
				if (!part.renameTo(mDestination)) {
					throw new IOException("Cannot rename " + part);
				}
				return Response.success(mDestination, null);
			} catch (IOException e) {
				part.delete();
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(File response) {
			mListener.onResponse(response);
		}
	}
}
