/* Stand-in for the Chameleon framework (outside code): the login answer as a JSON object of its
 * arguments. */
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
	public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channel,
			boolean others, String extra) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("name", name);
			json.put("token", sessionId);
			json.put("channel", channel);
			json.put("others", others);
			json.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
