/*
 * Reads a raw resource or an asset file into a single String. Both methods wrap the stream in a
 * BufferedReader and append each line without its line terminator, so a file holding "a\nb" comes
 * back as "ab". A null context, an empty asset path or an IOException returns null. Both readers
 * are closed in finally blocks whether or not reading succeeded.
 */
package com.lorvetor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceReader {

    /**
     * An unknown resId makes openRawResource throw Resources.NotFoundException, which is not an
     * IOException, so it propagates out of this method.
     */
    public static String readRawText(Context context, int resId) {
        String result = null;

        if (context == null) {
            return result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(context.getResources().openRawResource(resId));
            bf = new BufferedReader(in);
            String line;
            // readLine drops the line terminators, so the joined text loses all line breaks.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            result = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader it wraps; in is closed
            // separately for the case where bf was never created.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }



    /**
     * The path is relative to the assets root, and a missing file raises an IOException that is
     * printed and turned into a null result.
     */
    public static String readAssetText(Context context, String path) {
        String result = null;

        if (context == null || TextUtils.isEmpty(path)) {
            return result;
        }
        StringBuilder stringBuilder = new StringBuilder("");
        BufferedReader bf = null;
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(context.getResources().getAssets().open(path));
            bf = new BufferedReader(in);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            result = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
