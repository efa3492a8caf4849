// Stand-in for the Mob tools byte helper: turns a slice of bytes into its UTF-8 text
// (ByteArrayBody.toString; StringBody and CompositeBody give text the same way).
package com.mob.tools.utils;

import java.nio.charset.Charset;

public class ByteUtils {

    public static String bytesToString(byte[] buf, int offset, int length) {
        return new String(buf, offset, length, Charset.forName("utf-8"));
    }

}
