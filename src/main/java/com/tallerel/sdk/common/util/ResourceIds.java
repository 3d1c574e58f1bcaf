/*
 * Resolves layout, view, and string resource ids by name at runtime through
 * Resources.getIdentifier, so the code does not need a generated R class. The three nested holders
 * each resolve their ids in static initialisers that read the shared appContext. So setContext
 * must run before any holder is first touched; each holder's ids are then fixed for the life of
 * the process.
 */
package com.tallerel.sdk.common.util;

import android.content.Context;

/**
 * 资源文件ID类，动态获取代替R类
 */
public final class ResourceIds {

    /**
     * Must be set (TalleRelSDK.init) before any nested class below is first touched; their fields
     * are resolved once, during class initialisation.
     */
    private static Context appContext;

    /**
     * Only holders not yet initialised see the new context; ids already resolved keep their
     * values.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Looks the name up in the context's own package; getIdentifier returns 0 when no resource of
     * that name and type exists, so a missing entry shows up as id 0 rather than as an exception.
     */
    private static int getResId(String name, String defType, Context context) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static final class LayoutIds {
        /**
         * Runs once, when LayoutIds is first used; if appContext is still null then, getResId
         * throws and the class fails to initialise.
         */
        public static int commonDialog = getResId("tallerel_common_dialog", "layout", appContext);
        public static int tipDialog = getResId("tallerel_tip_dialog", "layout", appContext);
        public static int identityDialog = getResId("tallerel_identity_dialog", "layout", appContext);
        public static int payDialog = getResId("tallerel_pay_dialog", "layout", appContext);
    }

    public static final class ViewIds {
        /**
         * Same one-time resolution as LayoutIds: every id here comes from the context set at the
         * moment ViewIds is first touched.
         */
        public static int dialogTitle = getResId("tallerel_common_dialog_title_text", "id", appContext);
        public static int dialogContent = getResId("tallerel_common_dialog_content", "id", appContext);
        public static int dialogBottomBar = getResId("tallerel_common_dialog_bottom_bar", "id", appContext);
        public static int dialogOk = getResId("tallerel_common_dialog_btn_ok", "id", appContext);
        public static int dialogCancel = getResId("tallerel_common_dialog_btn_cancel", "id", appContext);
        public static int tipText = getResId("tallerel_tv_dialog_message", "id", appContext);
        public static int nameInput = getResId("tallerel_et_name", "id", appContext);
        public static int idCardInput = getResId("tallerel_et_idcard", "id", appContext);
        public static int submitButton = getResId("tallerel_btn_submit", "id", appContext);
        public static int exitButton = getResId("tallerel_btn_exit", "id", appContext);
        public static int closeButton = getResId("tallerel_iv_close", "id", appContext);
        public static int infoButton = getResId("tallerel_iv_info", "id", appContext);
        public static int usernameText = getResId("tallerel_tv_username", "id", appContext);
        public static int appNameText = getResId("tallerel_tv_app_name", "id", appContext);
        public static int amountText = getResId("tallerel_tv_money", "id", appContext);
        public static int wechatOption = getResId("tallerel_tv_weixin", "id", appContext);
        public static int alipayOption = getResId("tallerel_tv_alipay", "id", appContext);
        public static int payButton = getResId("tallerel_btn_pay", "id", appContext);
        public static int channelTypeView = getResId("tallerel_pay_channels", "id", appContext);
        public static int serviceLink = getResId("tallerel_btn_service", "id", appContext);
    }

    public static final class StringIds {
        public static int noPayMethod = getResId("tallerel_no_pay_method", "string", appContext);
    }
}
