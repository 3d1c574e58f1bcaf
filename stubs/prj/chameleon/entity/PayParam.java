/* Stand-in for the Chameleon framework (outside code): the game's order; money in fen. */
package prj.chameleon.entity;

public class PayParam {
	private final String orderId;
	private final int realPayMoney;
	private final String serverId;
	private final String roleId;
	private final String roleName;

	public PayParam(String orderId, int realPayMoney, String serverId, String roleId, String roleName) {
		this.orderId = orderId;
		this.realPayMoney = realPayMoney;
		this.serverId = serverId;
		this.roleId = roleId;
		this.roleName = roleName;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getRealPayMoney() {
		return realPayMoney;
	}

	public String getServerId() {
		return serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}
}
