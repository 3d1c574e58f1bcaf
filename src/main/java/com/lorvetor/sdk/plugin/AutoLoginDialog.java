/*
 * Shows a small "logging in" prompt that races two outcomes: the user taps the switch-account
 * button, or a 3.5-second timer fires. The switch-account path detaches ysdkHelper from YSDK, logs
 * out, clears the saved access info and the current user, opens the login selection dialog and
 * dismisses this prompt. The timer path runs only if the prompt is still showing. It re-attaches
 * ysdkHelper as the YSDK user listener, validates the credentials saved in shared preferences
 * through tokenCheck, and then dismisses the prompt. Because either path dismisses the dialog, the
 * timer's isShowing check keeps the two paths from both running.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;

/**
 * 自动登录提示窗口，仅用于YSDK自动登录前的提示
 */
public class AutoLoginDialog extends Dialog {
    Activity activity;
    YSdkHelper ysdkHelper;

    public AutoLoginDialog(Activity activity, YSdkHelper ysdkHelper) {
        super(activity, AbsSDKPlugin.getResId("TalleRelSdkDialog", "style", activity));
        this.activity = activity;
        this.ysdkHelper = ysdkHelper;

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int bgId = AbsSDKPlugin.getResId("tallerel_dialog_bg", "drawable", activity);
        linearLayout.setBackgroundResource(bgId);

        TextView tvMsg = new TextView(activity);
        tvMsg.setText("正在登录中，请稍候...");
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvMsg.setTextColor(Color.DKGRAY);
        tvMsg.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams tvMsgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is raw pixels, not dp, so the message area looks smaller on denser screens.
        tvMsgLp.height = 300;
        tvMsgLp.gravity = Gravity.CENTER;
        linearLayout.addView(tvMsg, tvMsgLp);

        TextView tvChangeAccount = new TextView(activity);
        tvChangeAccount.setText("切换账号");
        tvChangeAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvChangeAccount.setTextColor(Color.WHITE);
        tvChangeAccount.setBackgroundColor(Color.parseColor("#3ECAFF"));
        tvChangeAccount.setPadding(60, 20, 60, 20);
        tvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared before logout, so ysdkHelper stays detached from YSDK
                // user callbacks unless the delayed task in show() sets it again.
                YSDKApi.setUserListener(null);
                YSDKApi.logout();
                ysdkHelper.clearAccessInfo();
                ysdkHelper.getSdkPlugin().setCurrentUser(null);
                ysdkHelper.showLoginSelectDialog();
                // Dismissing here makes isShowing false, so the pending 3.5 s task skips the token
                // check.
                AutoLoginDialog.this.close();
            }
        });
        LinearLayout.LayoutParams tvChangeAccountLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvChangeAccountLp.bottomMargin = 60;
        tvChangeAccountLp.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(tvChangeAccount, tvChangeAccountLp);

        setContentView(linearLayout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] wh = getScreenSize(activity);
        // getScreenSize returns width and height as the display currently reports them, so min and
        // max pick the short or long side whatever the rotation. For example, 1080x1920 in
        // portrait gives 1080*0.8 = 864 px, and 1920x1080 in landscape gives 1920*0.5 = 960 px.
        int width = ysdkHelper.getSdkPlugin().getOrientation() == Configuration.ORIENTATION_PORTRAIT
                ? (int) (Math.min(wh[0], wh[1]) * 0.8)
                : (int) (Math.max(wh[0], wh[1]) * 0.5);
        lp.width = width;
        window.setAttributes(lp);
    }

    private int[] getScreenSize(Context context) {
        int[] wh = new int[2];
        // Display metrics come from the application context, and the result is returned as
        // [widthPixels, heightPixels].
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        wh[0] = metrics.widthPixels;
        wh[1] = metrics.heightPixels;
        return wh;
    }

    /**
     * 显示登录提示，3.5s后若仍在显示，则用保存的openid与access token进行校验
     */
    @Override
    public void show() {
        super.show();
        AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog was already dismissed, for example by the switch-account button,
                // nothing happens.
                if (AutoLoginDialog.this.isShowing()) {
                    YSDKApi.setUserListener(ysdkHelper);
                    // Each credential falls back to an empty string when nothing is stored, and
                    // platform falls back to -1.
                    final String openid = AbsSDKPlugin.getStringFromSp(YSdkHelper.KEY_YSDK_OPENID, "");
                    final String accessToken = AbsSDKPlugin.getStringFromSp(YSdkHelper.KEY_YSDK_ACCESS_TOKEN, "");
                    final String payToken = AbsSDKPlugin.getStringFromSp(YSdkHelper.KEY_YSDK_PAY_TOKEN, "");
                    final String pf = AbsSDKPlugin.getStringFromSp(YSdkHelper.KEY_YSDK_PF, "");
                    final String pf_key = AbsSDKPlugin.getStringFromSp(YSdkHelper.KEY_YSDK_PF_KEY, "");
                    final int platform = AbsSDKPlugin.getIntFromSp(YSdkHelper.KEY_YSDK_PLATFORM, -1);

                    // Passed to tokenCheck as a fixed 0.
                    int logintype = 0;
                    ysdkHelper.tokenCheck(activity, openid, accessToken, payToken, pf, pf_key, logintype, platform);
                    // The prompt is dismissed right after tokenCheck is called, not when its
                    // result arrives.
                    close();
                }
            }
        }, 3500);
    }

    /**
     * Any exception from dismiss is printed and swallowed, so neither the click handler nor the
     * delayed task fails because of it.
     */
    private void close() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
