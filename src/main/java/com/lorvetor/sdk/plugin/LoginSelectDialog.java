/*
 * Shows a dialog covering the whole display, with WeChat and QQ login buttons side by side near
 * the bottom. Each button calls the matching YSdkHelper login method. The constructor registers
 * ysdkHelper as the YSDK user listener, so login results go to the helper without any further
 * setup. The background depends on the orientation in the SDK config, and plain white is used when
 * the drawable id is zero.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.api.YSDKApi;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;

/**
 * YSDK登录选择窗口
 */
public class LoginSelectDialog extends Dialog {
    Activity activity;
    YSdkHelper ysdkHelper;

    public LoginSelectDialog(Activity activity, YSdkHelper ysdkHelper) {
        super(activity, AbsSDKPlugin.getResId("TalleRelSdkDialog", "style", activity));
        this.activity = activity;
        this.ysdkHelper = ysdkHelper;

        // Set at construction, before the dialog is shown, so the listener is in place before
        // either button can be tapped.
        YSDKApi.setUserListener(ysdkHelper);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The 150 px bottom padding, together with bottom gravity, lifts the button row off the
        // lower edge.
        linearLayout.setPadding(0, 0, 0, 150);

        int bgId = 0;
        if (ysdkHelper.getSdkPlugin().getSDKConfig().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            bgId = AbsSDKPlugin.getResId("tallerel_ysdk_login_bg_port", "drawable", activity);
        } else {
            bgId = AbsSDKPlugin.getResId("tallerel_ysdk_login_bg_land", "drawable", activity);
        }

        // A zero id means no drawable was resolved, so white is used instead.
        if (bgId != 0) {
            linearLayout.setBackgroundResource(bgId);
        } else {
            linearLayout.setBackgroundColor(Color.WHITE);
        }

        final Button wxBtn = new Button(activity);
        wxBtn.setBackgroundResource(AbsSDKPlugin.getResId("tallerel_ysdk_weixindenglu", "drawable", activity));

        Button qqBtn = new Button(activity);
        qqBtn.setBackgroundResource(AbsSDKPlugin.getResId("tallerel_ysdk_qqdenglu", "drawable", activity));

        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ysdkHelper.loginByWx();
            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ysdkHelper.loginByQQ();
            }
        });


        // The 30 px margins on each side leave a 60 px gap between the two buttons.
        LinearLayout.LayoutParams wxLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wxLp.rightMargin = 30;
        LinearLayout.LayoutParams qqLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qqLp.leftMargin = 30;

        linearLayout.addView(wxBtn, wxLp);
        linearLayout.addView(qqBtn, qqLp);

        int[] wh = getScreenSize(activity);
        // The content view is sized to the full display pixel size read from application display
        // metrics.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wh[0], wh[1]);
        setContentView(linearLayout, layoutParams);
    }

    private int[] getScreenSize(Context context) {
        int[] wh = new int[2];
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        wh[0] = metrics.widthPixels;
        wh[1] = metrics.heightPixels;
        return wh;
    }
}
