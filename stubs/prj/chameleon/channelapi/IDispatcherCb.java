/* Stand-in for the Chameleon framework (outside code): the result callback to the game. */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
	void onFinished(int retCode, JSONObject data);
}
