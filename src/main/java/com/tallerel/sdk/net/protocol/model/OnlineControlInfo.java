package com.tallerel.sdk.net.protocol.model;

import java.io.Serializable;

/**
 * ControlResponse is Serializable, so it can be put into an Intent extra or a Bundle.
 */
public class OnlineControlInfo {

	/**
	 * The server's anti-addiction answer: type 0 nothing to show, 1 and 2 ask for the real name
	 * (2 also offers going offline), 3 and 4 restrict play.
	 */
	public static class ControlResponse implements Serializable {
		/**
		 * Holds one of the values 0 to 4 described above.
		 */
		private int type;
		private String content;
		private String fcmTip;

		public ControlResponse(int type, String content, String fcmTip) {
			this.type = type;
			this.content = content;
			this.fcmTip = fcmTip;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getFcmTip() {
			return fcmTip;
		}
	}
}
