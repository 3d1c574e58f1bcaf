/*
 * Keeps a stored list of orders that still need server-side confirmation, and works through it.
 * saveOrderContent appends an order id to a comma-separated list kept under a fixed key, and
 * writes a small JSON record under the order id itself. localOrderValidate reads that list, loads
 * each record and asks the server through orderValidate. When an order passes, deleteOrderContent
 * drops its id from the list and removes its record. All storage goes through AbsSDKPlugin's
 * sdcard string get, put and remove calls, so the list key and the order ids share one key space.
 */
package com.lorvetor.sdk.plugin;

import android.text.TextUtils;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformOrderValidateHelper {
	/**
	 * Each id in the comma-separated list stored here is also the key of that order's own JSON
	 * record.
	 */
	private static final String KEY_YSDK_NEED_VALIDATE_ORDER_LIST = "key_ysdk_need_validate_order_list";//需要进行本地校验订单
	
	/**
	 * 向服务端请求订单校验
	 * @param orderId
	 * @param userId
	 */
	public static boolean orderValidate(String orderId, String userId) {
		boolean result = false;
		
		// The request is command 204 with pay type 99 and an empty receipt, plus the user and
		// order ids.
		Hashtable<String, Object> paramMap = new Hashtable<String, Object>();		
		paramMap.put("cmd", 204);
		paramMap.put("username", userId);		
		paramMap.put("paytype", 99);
		paramMap.put("orderid", orderId);		
		paramMap.put("receipt", "");
		
		String respJsonStr = AbsSDKPlugin.httpRequest(paramMap);
		AbsSDKPlugin.debug("--orderValidate. respJsonStr=" + respJsonStr);
		
		// A null or empty response body counts as not validated.
		if (!TextUtils.isEmpty(respJsonStr)) {
			try{
				// Each array entry must carry cmd, code and message; a missing field or non-array
				// body throws, and the catch turns that into false.
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);						
						int cmd = jsonObj.getInt("cmd");
						int code = jsonObj.getInt("code");						
						jsonObj.getString("message");
						
						// Only the first entry with cmd 204 decides the result: code 1 means valid
						// and any other code invalid. With no such entry the result stays false.
						if (cmd == 204) {
							//校验响应
							if (code == 1) {
								result = true;
							} else {
								result = false;
							}
							
							break;
						}
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				
				result = false;
			}
			
			
		} else {
			result = false;
		}	
		
		return result;
	}

	/**
	 * 对本地保存的待校验订单逐个进行校验，校验通过的订单被删除
	 * @throws Exception
	 */
	public static void localOrderValidate() throws Exception {
		String needValidateOrderList = AbsSDKPlugin.getStringFromSdcard(KEY_YSDK_NEED_VALIDATE_ORDER_LIST);
		AbsSDKPlugin.debug("--localOrderValidate. needValidateOrderList="+needValidateOrderList);
		if (!TextUtils.isEmpty(needValidateOrderList)) {
			// For example "A,B" yields ids A and B, each checked in turn against its stored
			// record.
			String[] needValidateOrders = needValidateOrderList.split(",");
			
			if (needValidateOrders != null && needValidateOrders.length > 0) {
				for (String needValidateOrder:needValidateOrders) {
					String orderContent = AbsSDKPlugin.getStringFromSdcard(needValidateOrder);
					// An id with no stored record is skipped and stays in the list.
					if (orderContent != null && orderContent.length() > 0) {												
						// A malformed record or a missing field throws out of the method, and
						// later ids are not checked on this call.
						JSONObject job = new JSONObject(orderContent);
						
						String orderId = job.getString("orderid");
						String userId = job.getString("userid");
						AbsSDKPlugin.debug("--localOrderValidate. orderId="+orderId+" userId="+userId);
						
						boolean r = orderValidate(orderId, userId);
						AbsSDKPlugin.debug("--localOrderValidate. orderValidate result="+r);
						
						// Orders that fail stay listed for a later call.
						if (r) {
							deleteOrderContent(orderId);
						}
					}
				}				
			}			
		}		
	}
	
	public static void saveOrderContent(String orderId, String userId) {
		AbsSDKPlugin.debug("--saveOrderContent. orderId="+orderId+" userId="+userId);
		
		String needValidateOrderList = AbsSDKPlugin.getStringFromSdcard(KEY_YSDK_NEED_VALIDATE_ORDER_LIST);

		// Saving the same id twice lists it twice, since no check for duplicates is made.
		if (!TextUtils.isEmpty(needValidateOrderList)) {
			needValidateOrderList += "," + orderId;
		} else {
			needValidateOrderList = orderId;
		}

		AbsSDKPlugin.putStringToSdcard(KEY_YSDK_NEED_VALIDATE_ORDER_LIST, needValidateOrderList);
		
		// localOrderValidate reads this record back through its orderid and userid fields.
		String orderContent = "{\"orderid\":\"" + orderId + "\",\"userid\":\"" + userId + "\"}";		
		AbsSDKPlugin.putStringToSdcard(orderId, orderContent);
	}
	
	public static void deleteOrderContent(String orderId) {
		if (orderId != null) {
			String needValidateOrderList = AbsSDKPlugin.getStringFromSdcard(KEY_YSDK_NEED_VALIDATE_ORDER_LIST);
			AbsSDKPlugin.debug("--deleteOrderContent. needValidateOrderList="+needValidateOrderList);
			// The list is rebuilt without any entry equal to orderId, and each matching record is
			// removed.
			if (!TextUtils.isEmpty(needValidateOrderList) && needValidateOrderList.contains(orderId)) {						
				String[] needValidateOrders = needValidateOrderList.split(",");
				
				if (needValidateOrders != null && needValidateOrders.length > 0) {				
					
					String newNeedValidateOrderList = "";
					int i = 0;		
					for (String needValidateOrder : needValidateOrders) {
						if (!orderId.equals(needValidateOrder)) {
							// A comma follows each kept id unless it is the array's last element.
							// For example, deleting B from "A,B,C" gives "A," then "A,C".
							if ((i+1) != needValidateOrders.length) {
								newNeedValidateOrderList += needValidateOrder + ",";
							} else {
								newNeedValidateOrderList += needValidateOrder;
							}
							
						} else {
							AbsSDKPlugin.debug("--delete order="+needValidateOrder);
							AbsSDKPlugin.removeFromSdcard(needValidateOrder);
						}
						
						i++;
					}
					
					AbsSDKPlugin.debug("--deleteOrderContent. newNeedValidateOrderList="+newNeedValidateOrderList);
					AbsSDKPlugin.putStringToSdcard(KEY_YSDK_NEED_VALIDATE_ORDER_LIST, newNeedValidateOrderList);
				}			
			}
		}				
	}
}
