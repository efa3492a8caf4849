// Stand-in for the push SDK (cn.jpush): a pushed message whose content is a downloaded file.
package cn.jpush.android.data;

public class FileMessage extends PushMessage {
    public String filePath;

}
