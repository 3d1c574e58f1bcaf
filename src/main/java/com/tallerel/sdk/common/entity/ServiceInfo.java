/*
 * Immutable pair of the customer-service and privacy links from ServiceManager; missing settings
 * keys give empty strings.
 */
package com.tallerel.sdk.common.entity;

public class ServiceInfo {
	private String serviceUrl;
	private String privacyUrl;

	public ServiceInfo(String serviceUrl, String privacyUrl) {
		this.serviceUrl = serviceUrl;
		this.privacyUrl = privacyUrl;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getPrivacyUrl() {
		return privacyUrl;
	}
}
