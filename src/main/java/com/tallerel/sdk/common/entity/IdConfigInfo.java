/*
 * Immutable copy of the phone-binding mode, the identity mode and the identity tip.
 * RealNameChecker treats identity mode 2 as required and any other value as optional.
 */
package com.tallerel.sdk.common.entity;

/**
 * Modes: 0 off, 1 offered, 2 required.
 */
public class IdConfigInfo {
	private int bindPhoneMode;
	private int identityMode;
	private String identityTip;

	public IdConfigInfo(int bindPhoneMode, int identityMode, String identityTip) {
		this.bindPhoneMode = bindPhoneMode;
		this.identityMode = identityMode;
		this.identityTip = identityTip;
	}

	public int getBindPhoneMode() {
		return bindPhoneMode;
	}

	public int getIdentityMode() {
		return identityMode;
	}

	public String getIdentityTip() {
		return identityTip;
	}
}
