/* Stand-in for the Chameleon framework (outside code): the game's role data; action 1 enter game,
 * 3 role change, 4 exit. */
package prj.chameleon.entity;

public class UserUploadParam {
	private final int actionType;
	private final String roleId;
	private final String roleName;
	private final int roleLevel;
	private final String serverId;
	private final String serverName;

	public UserUploadParam(int actionType, String roleId, String roleName, int roleLevel,
			String serverId, String serverName) {
		this.actionType = actionType;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverId = serverId;
		this.serverName = serverName;
	}

	public int getActionType() {
		return actionType;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}
}
