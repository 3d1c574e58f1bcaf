/*
 * Stand-in for the servers of both SDKs (com.lorvetor and com.tallerel), which can't be had here:
 * one small HTTP server on this machine. Each POST is form-encoded and answered with a JSON array
 * of {"cmd","code","message","data"}, from what it was sent and what it stored. Billing answers
 * unpaid unless a test's own call marked the order paid. Its settings are plain Java calls.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer {

	/** A TalleRel account, in the JSON form of the SDK's user. */
	static class TalleRelUser {
		String userId;
		String username;
		String token;
		String phone = "";
		int identityStatus;
		String realName;
		String idCard;
	}

	/** A channel (YSDK) account, by the sign-in's unique key. */
	static class Account {
		String userId;
		String userName;
		String token;
		TalleRelUser linked;
	}

	private final HttpServer httpServer;
	private int seq = 10000;
	private int switchState;
	private boolean linkedAccount;
	private boolean official;
	private final Set<String> paidOrders = new HashSet<String>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, TalleRelUser> devices = new HashMap<String, TalleRelUser>();
	private final Map<String, TalleRelUser> tallerelUsers = new HashMap<String, TalleRelUser>();
	private final Map<String, String> orders = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
	private final List<String> loginReports = new ArrayList<String>();
	private final List<String> stats = new ArrayList<String>();

	private SdkServer(int port) throws Exception {
		httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		httpServer.createContext("/", this::handle);
	}

	/** Starts a server on the port of the settings' URL. */
	public static SdkServer start(int port) throws Exception {
		SdkServer server = new SdkServer(port);
		server.httpServer.start();
		return server;
	}

	public void stop() {
		httpServer.stop(0);
	}

	/** cmd 1103: 1 sends login and pay to the TalleRel SDK. */
	public synchronized void setSwitch(boolean on) {
		switchState = on ? 1 : 0;
	}

	/** Token verify then links each account to a TalleRel user and sends it as ext's userinfo. */
	public synchronized void setLinkedAccount(boolean linked) {
		linkedAccount = linked;
	}

	/** Orders created then carry the flag cgxp_official. */
	public synchronized void setOfficial(boolean on) {
		official = on;
	}

	/** Test hook: the game's or the server's order id counts as paid. */
	public synchronized void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	/** The last role the user reported, or null. */
	public synchronized Map<String, String> getRole(String userId) {
		return roles.get(userId);
	}

	public synchronized List<String> getStats() {
		return new ArrayList<String>(stats);
	}

	public synchronized List<String> getLoginReports() {
		return new ArrayList<String>(loginReports);
	}

	/** Whether the TalleRel user's real name is on record. */
	public synchronized boolean hasRealName(String username) {
		TalleRelUser user = tallerelUsers.get(username);
		return user != null && user.identityStatus == 1;
	}

	/** What the server stored, for a reader. */
	public synchronized String dump() {
		return "accounts=" + accounts.size() + " tallerelUsers=" + tallerelUsers.size() + " orders=" + orders
				+ " paid=" + paidOrders + " roles=" + roles + " loginReports=" + loginReports.size() + " stats=" + stats;
	}

	private void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			Map<String, String> params = new HashMap<String, String>();
			for (String pair : body.toString("UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			int cmd = Integer.parseInt(params.get("cmd"));
			JSONObject entry = new JSONObject();
			entry.put("cmd", cmd);
			entry.put("code", 1);
			entry.put("message", "ok");
			entry.put("data", new JSONObject());
			synchronized (this) {
				answer(cmd, params, entry);
			}
			byte[] out = new JSONArray().put(entry).toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void fail(JSONObject entry, String message) throws Exception {
		entry.put("code", 0);
		entry.put("message", message);
	}

	private String nextId() {
		return String.valueOf(++seq);
	}

	private TalleRelUser newTalleRelUser(String prefix) {
		TalleRelUser user = new TalleRelUser();
		user.userId = nextId();
		user.username = prefix + user.userId;
		user.token = UUID.randomUUID().toString();
		tallerelUsers.put(user.username, user);
		return user;
	}

	private void answer(int cmd, Map<String, String> params, JSONObject entry) throws Exception {
		JSONObject data = entry.getJSONObject("data");
		switch (cmd) {
			case 1101: // login report
				loginReports.add(params.get("infojson"));
				break;
			case 1102: { // token verify
				JSONObject info = new JSONObject(params.get("infojson"));
				if (info.optString("accessToken").isEmpty()) {
					fail(entry, "登录校验失败：access token为空");
					break;
				}
				String uniquekey = info.getString("uniquekey");
				Account account = accounts.get(uniquekey);
				data.put("isnew", account == null ? 1 : 0);
				if (account == null) {
					account = new Account();
					account.userId = nextId();
					account.userName = "ysdk_" + account.userId;
					account.token = UUID.randomUUID().toString();
					accounts.put(uniquekey, account);
				}
				JSONObject ext = new JSONObject();
				if (linkedAccount) {
					if (account.linked == null) {
						account.linked = newTalleRelUser("tr_");
					}
					ext.put("userinfo", new Gson().toJson(account.linked));
				}
				data.put("userid", account.userId);
				data.put("username", account.userName);
				data.put("token", account.token);
				data.put("ext", ext.toString());
				break;
			}
			case 1103: // TalleRel switch
				data.put("state", switchState);
				break;
			case 1104: { // role report
				Map<String, String> role = new LinkedHashMap<String, String>();
				for (String key : new String[] { "action", "roleid", "rolename", "rolelevel", "serverid", "servername" }) {
					role.put(key, params.get(key));
				}
				roles.put(params.get("userid"), role);
				break;
			}
			case 201: { // order create
				String serverOrderId = "S" + nextId();
				orders.put(serverOrderId, params.get("orderid"));
				JSONObject payData = new JSONObject();
				payData.put("serverid", params.get("serverid"));
				payData.put("money", params.get("price"));
				payData.put("iscanchange", false);
				payData.put("ext", params.get("orderid"));
				data.put("orderid", serverOrderId);
				data.put("paydata", payData.toString());
				data.put("flag", official ? "cgxp_official" : "");
				break;
			}
			case 204: { // order check
				String orderId = params.get("orderid");
				if (!paidOrders.contains(orderId) && !paidOrders.contains(orders.get(orderId))) {
					fail(entry, "订单未到账");
				}
				break;
			}
			case 2001: { // TalleRel guest login
				String deviceId = params.get("deviceid");
				TalleRelUser user = devices.get(deviceId);
				data.put("isAppReg", user == null ? 1 : 0);
				if (user == null) {
					user = newTalleRelUser("guest_");
					devices.put(deviceId, user);
				}
				data.put("userinfo", new Gson().toJson(user));
				break;
			}
			case 2002: { // TalleRel identity
				TalleRelUser user = tallerelUsers.get(params.get("username"));
				String idCard = params.get("idcard");
				Date birth = birthDate(idCard);
				if (user == null || !user.token.equals(params.get("token"))) {
					fail(entry, "登录已失效，请重新登录");
				} else if (birth == null) {
					fail(entry, "身份证号码格式不正确");
				} else {
					user.identityStatus = 1;
					user.realName = params.get("name");
					user.idCard = idCard;
					Calendar adult = Calendar.getInstance();
					adult.setTime(birth);
					adult.add(Calendar.YEAR, 18);
					boolean minor = adult.getTime().after(new Date());
					data.put("forceoffline", minor ? 1 : 0);
					data.put("offlinetip", minor ? "您未满18周岁，今日游戏时间已结束，请下线休息。" : "");
				}
				break;
			}
			case 2003: { // TalleRel online control
				TalleRelUser user = tallerelUsers.get(params.get("username"));
				boolean needsName = user != null && user.identityStatus != 1;
				data.put("type", needsName ? 1 : 0);
				if (needsName) {
					data.put("content", "根据国家规定，游戏用户需进行<b>实名认证</b>。");
					data.put("tip", "实名认证后可继续游戏");
				}
				break;
			}
			case 2004: { // TalleRel pay
				String orderId = params.get("orderid");
				boolean alipay = "32".equals(params.get("paytype"));
				data.put("pay_type", alipay ? 2 : 3);
				if (paidOrders.contains(orderId)) {
					entry.put("message", "支付成功");
					data.put("pay_result", 1);
					data.put("outorderid", "T" + nextId());
				} else {
					fail(entry, "支付未完成");
					data.put("pay_result", 2);
				}
				break;
			}
			case 2005: // TalleRel stat
				stats.add(params.get("event"));
				break;
			default:
				fail(entry, "unknown cmd " + cmd);
		}
	}

	/**
	 * The birth date of an 18-character id number (17 digits and a digit or X), or null.
	 */
	static Date birthDate(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date birth = format.parse(idCard.substring(6, 14));
			return birth.after(new Date()) ? null : birth;
		} catch (ParseException e) {
			return null;
		}
	}
}
