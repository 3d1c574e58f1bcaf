/*
 * Resolves resource ids by name at runtime with Resources.getIdentifier against the context's own
 * package, in place of compile-time R constants. Each nested class (Id, Layout, Style) fills all
 * its static fields once, when that class is first initialized, using whatever appContext holds at
 * that moment. So setContext must run before any field of a nested class is first read. A later
 * setContext does not refresh a class that is already initialized. If appContext is still null at
 * that point, getResId throws while the class initializes, and that nested class becomes unusable
 * for the rest of the process. A name with no matching resource yields 0 rather than an error.
 */
package com.lorvetor.sdk.util;

import android.content.Context;

/**
 * 资源文件ID类，动态获取代替R类
 */
public final  class ResourceIds {

    /**
     * Shared by every nested class; it is read only during their static initialization.
     */
    private static Context appContext;
    private static String defaultText = "";

    /**
     * Stores the context exactly as passed; it must be called before Id, Layout or Style is first
     * touched.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    private static int getResId(String name, String defType, Context context){
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

        /**
         * Reading any one field, such as Id.btnPay, runs all 36 lookups in this class at once.
         */
        public static final class Id {
        public static int btnPay = getResId("tallerel_btn_pay", "id", appContext);
        public static int btnService = getResId("tallerel_btn_service", "id", appContext);
        public static int commonDialogBottomBar = getResId("tallerel_common_dialog_bottom_bar", "id", appContext);
        public static int commonDialogBtnCancel = getResId("tallerel_common_dialog_btn_cancel", "id", appContext);
        public static int commonDialogBtnDivider = getResId("tallerel_common_dialog_btn_divider", "id", appContext);
        public static int commonDialogBtnOk = getResId("tallerel_common_dialog_btn_ok", "id", appContext);
        public static int commonDialogCloseImg = getResId("tallerel_common_dialog_close_img", "id", appContext);
        public static int commonDialogContent = getResId("tallerel_common_dialog_content", "id", appContext);
        public static int commonDialogTitleText = getResId("tallerel_common_dialog_title_text", "id", appContext);
        public static int commonDialogTitleBar = getResId("tallerel_common_diaog_title_bar", "id", appContext);
        public static int commonLayout = getResId("tallerel_common_layout", "id", appContext);
        public static int commonTitleBar = getResId("tallerel_common_title_bar", "id", appContext);
        public static int dialogBtnDiver = getResId("tallerel_dialog_btn_diver", "id", appContext);
        public static int etPassword = getResId("tallerel_et_password", "id", appContext);
        public static int etUsername = getResId("tallerel_et_username", "id", appContext);
        public static int floatViewButton3 = getResId("tallerel_float_view_button3", "id", appContext);
        public static int floatViewMenu = getResId("tallerel_float_view_menu", "id", appContext);
        public static int floatViewText = getResId("tallerel_float_view_text", "id", appContext);
        public static int floatViewTitle = getResId("tallerel_float_view_title", "id", appContext);
        public static int ivClose = getResId("tallerel_iv_close", "id", appContext);
        public static int layerBackImage = getResId("tallerel_layer_back_image", "id", appContext);
        public static int layerRightImage = getResId("tallerel_layer_right_image", "id", appContext);
        public static int layerTitleText = getResId("tallerel_layer_title_text", "id", appContext);
        public static int layoutScDown = getResId("tallerel_layout_sc_down", "id", appContext);
        public static int layoutScUp = getResId("tallerel_layout_sc_up", "id", appContext);
        public static int tvAlipay = getResId("tallerel_tv_alipay", "id", appContext);
        public static int tvDialogMessage = getResId("tallerel_tv_dialog_message", "id", appContext);
        public static int tvGotoLogin = getResId("tallerel_tv_goto_login", "id", appContext);
        public static int tvGotoRegister = getResId("tallerel_tv_goto_register", "id", appContext);
        public static int tvMoney = getResId("tallerel_tv_money", "id", appContext);
        public static int tvPayIntro = getResId("tallerel_tv_pay_intro", "id", appContext);
        public static int tvPayMoney = getResId("tallerel_tv_pay_money", "id", appContext);
        public static int tvQqIntro = getResId("tallerel_tv_qq_intro", "id", appContext);
        public static int tvUseTestAccount = getResId("tallerel_tv_use_test_account", "id", appContext);
        public static int tvWeixin = getResId("tallerel_tv_weixin", "id", appContext);
        public static int webview = getResId("tallerel_webview", "id", appContext);
    }

    /**
     * All 13 layout ids are resolved together on first access, with the same appContext timing
     * rule as Id.
     */
    public static final class Layout {
        public static int activityDebugPay = getResId("tallerel_activity_debug_pay", "layout", appContext);
        public static int activityVipService = getResId("tallerel_activity_vip_service", "layout", appContext);
        public static int activityVipServiceLand = getResId("tallerel_activity_vip_service_land", "layout", appContext);
        public static int commonDialog = getResId("tallerel_common_dialog", "layout", appContext);
        public static int commonDialogBottomBar = getResId("tallerel_common_dialog_bottom_bar", "layout", appContext);
        public static int commonDialogText = getResId("tallerel_common_dialog_text", "layout", appContext);
        public static int commonTitleBar = getResId("tallerel_common_title_bar", "layout", appContext);
        public static int dialogDebugLogin = getResId("tallerel_dialog_debug_login", "layout", appContext);
        public static int dialogDebugPay = getResId("tallerel_dialog_debug_pay", "layout", appContext);
        public static int dialogDebugRegister = getResId("tallerel_dialog_debug_register", "layout", appContext);
        public static int dialogPaySelect = getResId("tallerel_dialog_pay_select", "layout", appContext);
        public static int layoutFloatView = getResId("tallerel_layout_float_view", "layout", appContext);
        public static int viewScControle = getResId("tallerel_view_sc_controle", "layout", appContext);
    }

    /**
     * The dialog style name here is the same one the dialogs resolve through
     * AbsSDKPlugin.getResId.
     */
    public static final class Style {
        public static int sdkTheme = getResId("TalleRelSDK", "style", appContext);
        public static int dividerStyle = getResId("TalleRelSDK.Divider", "style", appContext);
        public static int dividerHorizontalStyle = getResId("TalleRelSDK.Divider.Horizontal", "style", appContext);
        public static int dividerVerticalStyle = getResId("TalleRelSDK.Divider.Vertical", "style", appContext);
        public static int sdkDialogStyle = getResId("TalleRelSdkDialog", "style", appContext);
    }
}
