/*
 * Holds one splash-screen entry as strings. Setters store values unchanged, and any substitution
 * happens only on read. When StringUtils.isEmpty reports url, content or simages empty, its getter
 * returns an empty string instead. For showTime the getter returns "0" instead. Name, src and
 * addtime come back exactly as they were set.
 */
package com.bridavia.rebo.bean;

import com.bridavia.rebo.utils.StringUtils;

public class SplashBean {

    private String name;
    private String url;
    private String content;
    private String src;
    private String showTime;
    private String addtime;
    private String simages;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        // An empty url is turned into an empty string here, the same way getContent and getSimages
        // handle their fields.
        return StringUtils.isEmpty(url) ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * 获取显示时间，为空时返回"0"
     */
    public String getShowTime() {
        return StringUtils.isEmpty(showTime) ? "0" : showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * 获取图片列表，为空时返回空串
     */
    public String getSimages() {
        return StringUtils.isEmpty(simages) ? "" : simages;
    }

    public void setSimages(String simages) {
        this.simages = simages;
    }

    /**
     * 获取内容，为空时返回空串
     */
    public String getContent() {
        return StringUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
