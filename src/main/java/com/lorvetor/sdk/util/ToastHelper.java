/*
 * Shows toasts from any thread by posting a message to a handler bound to the main looper. Message
 * code 1 carries the duration in arg1 and the text in obj. The handler shows the toast with the
 * ContextProvider context and ignores any other code or a non-String text.
 */
package com.lorvetor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorvetor.sdk.core.ContextProvider;

public class ToastHelper {

    /**
     * Bound to the main looper when the class initializes, so Toast.show always runs on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Context context = ContextProvider.getContext();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && msg.obj instanceof String) {
                        Toast.makeText(context, (String) msg.obj, msg.arg1).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null message is posted but dropped by the handler's instanceof check.
     */
    public static void showShortToast(String message) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = Toast.LENGTH_SHORT;
        msg.obj = message;
        msg.sendToTarget();
    }

    public static void showLongToast(String message) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = Toast.LENGTH_LONG;
        msg.obj = message;
        msg.sendToTarget();
    }
}
