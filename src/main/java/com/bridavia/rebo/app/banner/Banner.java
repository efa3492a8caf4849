/*
 * A serializable data holder for one banner entry: the image source, title, body text, jump link,
 * thumbnail path, and a jump type with a target uid. The TYPE_ constants name the values that
 * jumpType is meant to take, but no code in the class checks jumpType against them. Each field has
 * a plain getter and setter, and toString prints every field.
 */
package com.bridavia.rebo.app.banner;

import java.io.Serializable;

/**
 * Banner实体类
 */
public class Banner implements Serializable {

    /**
     * 无效的类型
     */
    public static final int TYPE_INVALID = -1;

    /**
     * H5
     */
    public static final int TYPE_H5 = 1;

    /**
     * 主播个人中心
     */
    public static final int TYPE_USER_CENTER = 2;

    /**
     * 序列号ID
     */
    private static final long serialVersionUID = -6583790079603367534L;

    /**
     * 跳转类型：1H5，2个人中心
     */
    private int jumpType;

    /**
     * 资源地址
     */
    private String src;

    /**
     * 标题名称名称
     */
    private String name;

    /**
     * 广告正文
     */
    private String content;

    /**
     * 跳转链接
     */
    private String url;

    /**
     * 缩略图路径
     */
    private String simages;

    /**
     * 跳转uid地址
     */
    private int toUid;

    /**
     * src is the image address that BannerPagerAdapter loads into the page for this banner.
     */
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * An unset jumpType is 0, the int default, which matches none of the TYPE_ constants,
     * including TYPE_INVALID (-1).
     */
    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSimages() {
        return simages;
    }

    public void setSimages(String simages) {
        this.simages = simages;
    }

    /**
     * toUid is only set through its setter, and like jumpType it reads 0 until set.
     */
    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    @Override
    public String toString() {
        // Null string fields are printed as null inside the quotes rather than left out.
        return "Banner{" +
                "jumpType=" + jumpType +
                ", src='" + src + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", simages='" + simages + '\'' +
                ", toUid=" + toUid +
                '}';
    }
}
