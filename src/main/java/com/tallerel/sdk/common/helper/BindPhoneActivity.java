/*
 * Phone-binding screen that RealNameChecker starts for a result. Input is checked for exactly
 * eleven digits and set on the current user, and the screen then returns RESULT_OK, while cancel
 * just finishes.
 */
package com.tallerel.sdk.common.helper;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserInfoStore;
import com.tallerel.sdk.common.user.UserManager;

/**
 * The phone-binding dialog: an 11-digit number is set on the current user.
 */
public class BindPhoneActivity extends BaseDialogActivity {

	private EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These setters must come before super.onCreate, which builds the dialog from them.
		setDialogTitle("绑定手机");
		setNegativeDismissButton("取消");
		setPositiveButton("绑定", bindClickListener);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createContentView() {
		// Kept in a field so the bind listener can read it.
		phoneInput = new EditText(this);
		phoneInput.setHint("请输入手机号码");
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		return phoneInput;
	}

	@Override
	public BasePresenter initPresenter() {
		return null;
	}

	private View.OnClickListener bindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = phoneInput.getText().toString().trim();
			UserInfo userInfo = UserManager.getCurrentUser();
			// trim strips outer spaces first, so eleven digits with spaces around them pass, while
			// a country prefix or dashes fail.
			if (!phone.matches("\\d{11}")) {
				ToastUtil.show("请输入11位手机号码");
				return;
			}
			userInfo.setPhone(phone);
			// Saved as the real-name entry saves it.
			if (!userInfo.isStored()) {
				// A user that was never stored, as after initL, is only kept in memory as the
				// current one.
				UserManager.setCurrentUser(userInfo);
			} else {
				UserInfoStore.save(userInfo);
			}
			setResult(RESULT_OK);
			finish();
		}
	};
}
