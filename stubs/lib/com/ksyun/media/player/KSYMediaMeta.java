// Stand-in for the KSY player SDK (com.ksyun.media.player): the connection timings of a prepared
// source, read from KSYMediaPlayer.getMediaMeta().
package com.ksyun.media.player;

import android.os.Bundle;

public class KSYMediaMeta {
    static final String HTTP_CONNECT_TIME = "http_connect_time";
    static final String ANALYZE_DNS_TIME = "analyze_dns_time";

    public long mHttpConnectTime;
    public long mAnalyzeDnsTime;

    public static KSYMediaMeta parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        KSYMediaMeta meta = new KSYMediaMeta();
        meta.mHttpConnectTime = bundle.getLong(HTTP_CONNECT_TIME);
        meta.mAnalyzeDnsTime = bundle.getLong(ANALYZE_DNS_TIME);
        return meta;
    }
}
