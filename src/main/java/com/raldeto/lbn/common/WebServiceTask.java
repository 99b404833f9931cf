/*
 * Runs one HTTP request on a background thread for each execute call and hands the reply text to a
 * subclass's onPostExecute. Only urls[0] is used. The form body is built from the pairs collected
 * by addNameValuePair, so every pair must be added before execute is called.
 */
package com.raldeto.lbn.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the LBN web service off the main thread: task type 1 POSTs the added name/value pairs
 * form-encoded, type 2 GETs. The reply body goes to onPostExecute, or null when the host can't
 * be reached.
 */
public class WebServiceTask extends AsyncTask<String, Integer, String> {

	public static final int POST_TASK = 1;
	public static final int GET_TASK = 2;

	private final int taskType;
	/**
	 * Pairs are kept in insertion order and duplicates are kept, so a name added twice is sent
	 * twice.
	 */
	private final List<String[]> params = new ArrayList<String[]>();

	public WebServiceTask(int taskType, Context mContext, String processMessage) {
		this.taskType = taskType;
	}

	public void addNameValuePair(String name, String value) {
		params.add(new String[] { name, value });
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			// The connect timeout is 10 s and the read timeout 30 s; exceeding either throws, and
			// the catch turns that into a null result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (taskType == POST_TASK) {
				StringBuilder body = new StringBuilder();
				for (String[] pair : params) {
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(pair[0], "UTF-8")).append('=');
					// A null value is sent as an empty field: the pair (userid, null) becomes
					// "userid=".
					if (pair[1] != null)
						body.append(URLEncoder.encode(pair[1], "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status of 400 or above yields null, the same result as an unreachable host, so
			// callers cannot tell the two apart.
			if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; each chunk of up to
			// 4096 bytes is appended.
			for (int n; (n = in.read(buffer)) > 0;)
				reply.write(buffer, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
