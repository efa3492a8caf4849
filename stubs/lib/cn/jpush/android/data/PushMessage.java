// Stand-in for the push SDK (cn.jpush): a message from the push server, carried in an intent.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String msgId;

    public boolean isValid() {
        return msgId != null && msgId.length() > 0;
    }

}
