// Stand-in for the KSY player SDK (com.ksyun.media.player.misc): buffered play time in ms.
package com.ksyun.media.player.misc;

public class KSYQosInfo {
    public int videoBufferTimeLength;
    public int audioBufferTimeLength;
}
