/*
 * Collects a real name and ID number for the current user and submits them through
 * IdentityPresenter, which reports back through showLoading, onSubmitSuccess or onSubmitFailed.
 * The anti-addiction type from the intent decides what can be dismissed: type 1 hides the exit
 * button and allows back and close, while type 2 hides the close icon and blocks back. On success
 * the user record is updated and saved, a USER_INFO_CHANGED broadcast goes out, and a
 * forced-offline notice may follow. The static isShowing flag is true from onCreate until finish.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.helper.LoadingDialog;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserInfoStore;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.util.ActivityHelper;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.presenter.IdentityPresenter;

public class OnlineControlIdentityActivity extends BaseDialogActivity
        implements View.OnClickListener, IdentityPresenter.IdentityView {

    private int fcmType;
    private String fcmTip;

    private View rootView;
    private EditText nameInput, idCardInput;
    private Button submitButton, exitButton;
    private ImageView closeView;

    private UserInfo userInfo;
    private LoadingDialog loadingDialog;

    public static boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        if (getIntent() != null && getIntent().hasExtra("key_fcm_type")) {
            // A missing type leaves fcmType at 0, which the check below treats as nothing to
            // verify.
            this.fcmType = getIntent().getIntExtra("key_fcm_type", 0);
        }
        if (getIntent() != null && getIntent().hasExtra("key_fcm_tip")) {
            this.fcmTip = getIntent().getStringExtra("key_fcm_tip");
        }

        userInfo = UserManager.getCurrentUser();

        // Submission needs the user's username and token, so without a current user the form
        // cannot be used.
        if (fcmType == 0 || userInfo == null) {
            finish();
            return;
        }

        nameInput = (EditText) findViewById(ResourceIds.ViewIds.nameInput);
        closeView = (ImageView) findViewById(ResourceIds.ViewIds.closeButton);
        idCardInput = (EditText) findViewById(ResourceIds.ViewIds.idCardInput);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);
        exitButton = (Button) findViewById(ResourceIds.ViewIds.exitButton);
        submitButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // rootView is set by createContentView during super.onCreate, so the loading dialog can
        // only be built here, after that call.
        loadingDialog = new LoadingDialog(rootView);
        // Types other than 1 and 2 keep both exit and close visible, while back stays blocked.
        if (fcmType == 1) {
            exitButton.setVisibility(View.GONE);
        } else if (fcmType == 2) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(this, ResourceIds.LayoutIds.identityDialog, null);
        return rootView;
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public IdentityPresenter createPresenter() {
        return new IdentityPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String name = nameInput.getText().toString();
            String idcard = idCardInput.getText().toString();

            // Both fields must be non-empty; the first empty one is reported and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(idcard)) {
                ToastUtil.show("身份证号码不能为空");
                return;
            }
            // The cast relies on mPresenter holding the IdentityPresenter that initPresenter
            // returns.
            String username = userInfo.getUsername();
            String token = userInfo.getToken();
            ((IdentityPresenter) mPresenter).submitIdentity(username, token, name, idcard);
        } else if (v == exitButton) {
            // Exit ends the whole app the same way the control dialogs do: every activity is
            // finished, then the process is killed.
            finish();
            ActivityHelper.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (v == closeView) {
            finish();
        }
    }

    private boolean isBackAllowed() {
        return fcmType == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBackAllowed()) {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onSubmitSuccess(String name, String idcard, int forceOffline, String offlineTips) {
        userInfo.setIdentityStatus(1);
        userInfo.setRealName(name);
        userInfo.setIdCard(idcard);

        // A user that is not yet stored is only set as the current user; a stored one is written
        // back through UserInfoStore.
        if (userInfo == null || !userInfo.isStored()) {
            UserManager.setCurrentUser(userInfo);
        } else {
            UserInfoStore.save(userInfo);
        }

        ToastUtil.show("已提交实名认证信息");
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));

        // When forceOffline is 1, the notice screen is started with the server's tips before this
        // form closes, so it takes over once the form is gone.
        if (forceOffline == 1) {
            Intent intent = new Intent(OnlineControlIdentityActivity.this,
                    OfflineForceActivity.class);
            intent.putExtra("key_offline_tip", offlineTips);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onSubmitFailed(String msg) {
        // The form stays open after a failure, so the user can correct the input and submit again.
        loadingDialog.hide();
        ToastUtil.show(msg);
    }

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

}
