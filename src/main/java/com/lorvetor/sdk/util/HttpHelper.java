package com.lorvetor.sdk.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one post helper of both SDKs: a form-encoded POST whose answer is a JSON array of
 * {"cmd":N,"code":1|0,"message":"…","data":{…}}.
 */
public class HttpHelper {

	/**
	 * Each parameter goes as key=urlEncode(value), joined with '&', with the app id added. Returns
	 * the answer's body, or null when the request fails.
	 */
	public static String post(String url, long appId, Map<String, Object> params) {
		// appid always comes first, then the params in the map's iteration order. For example, app
		// id 7 and {cmd=1102} give appid=7&cmd=1102.
		StringBuilder body = new StringBuilder("appid=" + appId);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			Object value = param.getValue();
			body.append('&').append(param.getKey()).append('=')
					.append(UrlEncoder.urlEncode(value == null ? null : String.valueOf(value)));
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s each, so a dead server can block the caller for about 20 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200 is a failure, like an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the answer declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The answer's first entry for the command, or null for an empty or broken answer.
	 */
	public static JSONObject findEntry(String respJsonStr, int cmd) {
		// Both null and "" mean no answer.
		if (TextUtils.isEmpty(respJsonStr)) {
			return null;
		}
		try {
			JSONArray jsonArray = new JSONArray(respJsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// The first match wins. An entry without cmd, or an answer that is not an array,
				// ends the search with null.
				if (jsonObj.getInt("cmd") == cmd) {
					return jsonObj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
