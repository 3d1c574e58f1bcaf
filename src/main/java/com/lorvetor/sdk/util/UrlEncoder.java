/*
 * URL-encodes with the platform default charset, then turns '+' into '%20', so spaces become %20;
 * a literal '+' is already %2B. Null or empty input gives "".
 */
package com.lorvetor.sdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlEncoder {

    public static String urlEncode(String content) {
        String encode = "";
        if (!TextUtils.isEmpty(content)) {
            encode = URLEncoder.encode(content);
            encode = encode.replace("+", "%20");
        }
        return encode;
    }
}
