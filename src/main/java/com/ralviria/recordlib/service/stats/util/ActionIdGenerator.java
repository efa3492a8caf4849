/*
 * Makes the id that tags one stream session: the stream name of the URL plus the start time.
 * No URL, no id.
 */
package com.ralviria.recordlib.service.stats.util;

import android.text.TextUtils;

public class ActionIdGenerator {
    private static volatile String lastId;

    public static String generate(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        lastId = name + "_" + System.currentTimeMillis();
        return lastId;
    }

    public static String getLastId() {
        return lastId;
    }
}
