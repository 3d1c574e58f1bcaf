/* Stand-in for the Chameleon framework (outside code): the logged-in user. */
package prj.chameleon.entity;

public class UserInfo {
	public String uid;
	public String name;
	public String sessionID;

	@Override
	public String toString() {
		return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + "}";
	}
}
