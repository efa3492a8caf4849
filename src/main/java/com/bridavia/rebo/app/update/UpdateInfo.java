/*
 * A Serializable holder for an update check result: version code and name, description, download
 * address, size, a check code and two int flags. hasNewVersion and isMustUpdate turn the flags
 * into booleans by comparing each with 1. toString prints every field except forceUpdate.
 */
package com.bridavia.rebo.app.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    public static final String UPDATE_OS_TYPE = "1";

    /**
     * Only FORCE_UPDATE (1) means a forced update; the default 0, or any other value, means not
     * forced.
     */
    private int forceUpdate;

    /**
     * A fixed value, so serialized instances still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -3613164738336297527L;

    public static final int NOT_HAS_NEW_VERSION = 0;
    private static final int HAS_NEW_VERSION = 1;

    /**
     * 1 (HAS_NEW_VERSION) means a newer version exists; the default 0, NOT_HAS_NEW_VERSION, means
     * none.
     */
    private int needUpdate;

    private String checkCode;

    //服务器返回的版本号
    private int versionCode;

    // 版本号
    private String versionName;
    //版本描述
    private String content;
    //下载地址
    private String downloadUrl;
    //大小
    private String size;
    //强制更新
    public static final int FORCE_UPDATE = 1;


    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Example: needUpdate 1 gives true; 0 gives false, and so does any other value such as 2.
     */
    public boolean hasNewVersion() {
        return needUpdate == HAS_NEW_VERSION;
    }



    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }


    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }



    public String getVersionName() {
        return versionName;
    }



    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Example: forceUpdate 1 gives true; 0 gives false.
     */
    public boolean isMustUpdate() {
        return forceUpdate == FORCE_UPDATE;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "needUpdate=" + needUpdate +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", content='" + content + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", size='" + size + '\'' +
                ", checkCode='" + checkCode + '\'' +
                '}';
    }
}
