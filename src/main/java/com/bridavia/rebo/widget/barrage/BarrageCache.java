/*
 * Two FIFO queues pass data between the background worker and the main thread: one holds incoming
 * chat messages and the other holds built barrage items. Both are LinkedBlockingQueue instances,
 * so adds and polls from different threads need no extra locking.
 */
package com.bridavia.rebo.widget.barrage;

import com.bridavia.rebo.bean.ChatBean;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 对弹幕数据进行处理
 */

public class BarrageCache {

    public LinkedBlockingQueue<ChatBean> chatBeanItemList = new LinkedBlockingQueue<>();

    public LinkedBlockingQueue<BarrageItem> barrageItemList = new LinkedBlockingQueue<>();

    public LinkedBlockingQueue<ChatBean> getChatBeanItemList() {
        return chatBeanItemList;
    }

    public LinkedBlockingQueue<BarrageItem> getBarrageItemList() {
        return barrageItemList;
    }

    public boolean putBarrageItemValue(BarrageItem barrageItem) {
       return barrageItemList.offer(barrageItem);
    }

    public BarrageItem getBarrageItemValue() {
        return barrageItemList.poll();
    }

    /**
     * The queue uses the default Integer.MAX_VALUE capacity, so put does not wait in practice. An
     * interrupt is only logged, and the message is then dropped.
     */
    public void putChatBeanValue(ChatBean chatBean) {
        try {
            chatBeanItemList.put(chatBean);
        } catch ( InterruptedException e) {
            e.printStackTrace();
        }
    }

    public ChatBean getChatBeanValue() {
        // The next pending message, or null when there is none (called on the main thread).
        return chatBeanItemList.poll();
    }

    /**
     * This must be the last call, because afterwards both fields are null and every accessor
     * returns null.
     */
    public void recycle() {
        chatBeanItemList.clear();
        barrageItemList.clear();
        chatBeanItemList = null;
        barrageItemList = null;
    }
}
