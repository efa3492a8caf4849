/*
 * A serializable event that names one of three index tabs (attention, hot or newest) by an int
 * constant. create builds and fills one in a single call.
 */
package com.bridavia.rebo.event;

import android.support.annotation.IntDef;

import java.io.Serializable;

public class IndexEvent implements Serializable {

    /**
     * 关注页
     */
    public static final int PAGE_ATTENTION = 1;

    /**
     * 热门页
     */
    public static final int PAGE_HOT = 2;

    /**
     * 最新页
     */
    public static final int PAGE_NEWEST = 3;


    private static final long serialVersionUID = 3540795799477579363L;
    @IndexPage
    private int page;


    public void setPage(@IndexPage int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public static IndexEvent create(@IndexPage int page) {
        IndexEvent indexEvent = new IndexEvent();
        indexEvent.setPage(page);
        return indexEvent;
    }

    @IntDef({PAGE_ATTENTION, PAGE_HOT, PAGE_NEWEST})
    public @interface IndexPage {
    }
}
