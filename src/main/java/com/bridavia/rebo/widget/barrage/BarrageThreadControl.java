/*
 * A single background worker decides which of two barrage rows the next chat message should use
 * and when it may appear. It then posts a BarrageViewEvent through EventBus so the main thread
 * builds and shows the item. The worker never removes messages itself; it only watches whether the
 * shared chat queue is non-empty, and the view polls the message out when the event arrives. Row
 * choice depends on four volatile per-row timestamps written by the view. init must run before any
 * put or get.
 */
package com.bridavia.rebo.widget.barrage;

import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.utils.EventBusUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarrageThreadControl {

    public static final int CREATR_BARRAGE = 1;
    /**
     * This is a polling loop. While the chat queue is non-empty it picks a row, posts one event
     * and sleeps 500 ms. When the queue is empty it sleeps 500 ms and checks again.
     */
    static private class BarrageConsumer implements Runnable {

        /**
         * This is volatile because recycle runs on another thread, and this flag is what ends all
         * three loops.
         */
        private volatile boolean isStoped = false;
        private boolean isCanPushNext = false;
        private int line = 0;
        private BarrageCache mBarrageCache;
        private BarrageThreadControl mControl;
        private long minTime = 0;


        BarrageConsumer(BarrageThreadControl mControl, BarrageCache mBarrageCache, long minTime) {
            isStoped = false;
            this.mBarrageCache = mBarrageCache;
            this.mControl = mControl;
            this.minTime = minTime;
        }

        public void recycle() {
            isStoped = true;
            this.mBarrageCache = null;
            this.minTime = 0;
            this.mControl = null;
        }

        @Override
        public void run() {
            BarrageThreadControl mControl = this.mControl;
            while (!isStoped && mBarrageCache != null) {
                while (!isStoped && mBarrageCache != null && !mBarrageCache.getChatBeanItemList().isEmpty()) {
                    isCanPushNext = false;
                    // This is the row-selection loop. It repeats only after a 500 ms wait, while
                    // the row to be reused is still filling.
                    while (!isStoped && mBarrageCache != null && !isCanPushNext & mControl != null) {
                        // A start time of 0 means the row has shown nothing yet, or was reset by
                        // recycle. An empty row is therefore taken first, and when both rows are
                        // empty one is picked at random.
                        if (mControl.getLastTopLineItemStartTime() == 0 && mControl.getLastEndLineItemStartTime() == 0) {
                            // 双行
                            line = random.nextInt(2);
                        } else if (mControl.getLastTopLineItemStartTime() != 0 && mControl.getLastEndLineItemStartTime() == 0) {
                            // 单行 下
                            line = 1;
                        } else if (mControl.getLastTopLineItemStartTime() == 0 && mControl.getLastEndLineItemStartTime() != 0){
                            // 单行  上
                            line = 0;
                        } else {
                            // 双行 需要判断
                            // 哪一行先显示的
                            if (mControl.getLastTopLineItemStartTime() < mControl.getLastEndLineItemStartTime()) {
                                // 第一行先显示的
                                if (System.currentTimeMillis() - mControl.getLastTopLineItemStartTime() <= mControl.getLastTopLineItemAllInTime()) {
                                    // 第一行还没全部进来
                                    try {
                                        Thread.sleep(500);
                                        continue;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // 第一行已经进来了，需要进行换行
                                    line = 0;
                                }
                            } else {
                                // 第二行先显示的
                                if (System.currentTimeMillis() - mControl.getLastEndLineItemStartTime() <= mControl.getLastEndLineItemAllInTime()) {
                                    //  第二行还没完全进来
                                    try {
                                        // This is the same wait for the lower row, when its last
                                        // item started first and has not fully entered.
                                        Thread.sleep(500);
                                        continue;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // 第二行已经进来了，需要进行换行
                                    line = 1;
                                }
                            }
                        }
                        // The loop condition makes this false here, so the flip sets it true and
                        // ends selection with the chosen line.
                        isCanPushNext = !isCanPushNext;
                    }
                    // 通知主线程抛数据
                    if (mControl != null && (mControl.getLastTopLineItemStartTime() == 0 || mControl.getLastEndLineItemStartTime() == 0)) {
                        // While either row has never shown an item, the event asks for immediate
                        // display. Otherwise it carries minTime as the display delay.
                        EventBusUtils.post(BarrageView.BarrageViewEvent.create(line, 0));
                    } else {
                        EventBusUtils.post(BarrageView.BarrageViewEvent.create(line, minTime));
                    }

                    try {
                        // The pause between posts gives the main thread time to poll the message
                        // before the queue is checked again.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The worker uses this for the random row choice when both rows are empty. It is seeded from
     * the clock when the class loads.
     */
    static Random random = new Random(System.currentTimeMillis());

    private BarrageCache mBarrageCache;

    private BarrageConsumer mBarrageConsumer;

    private long minTime = 6 * 1000;

    /**
     * These four fields are written by BarrageView on the main thread and read by the consumer
     * thread through volatile reads.
     */
    private volatile long lastTopLineItemStartTime = 0;
    private volatile long lastEndLineItemStartTime = 0;

    private volatile long lastTopLineItemAllInTime = 0;
    private volatile long lastEndLineItemAllInTime = 0;

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public BarrageCache getBarrageCache() {
        return mBarrageCache;
    }

    /**
     * The cache is created on the first call, and then a new consumer is submitted. Each call
     * submits another consumer, and because the executor has a single thread, a later one runs
     * only after the earlier loop ends.
     */
    public void init(long minTime) {
        // 开启线程分发数据
        if (mBarrageCache == null) {
            mBarrageCache = new BarrageCache();
        }
        this.minTime = minTime;
        mBarrageConsumer = new BarrageConsumer(this, mBarrageCache, this.minTime);
        mExecutorService.execute(mBarrageConsumer);
    }

    public long getLastTopLineItemStartTime() {
        return lastTopLineItemStartTime;
    }

    public void setLastTopLineItemStartTime(long lastTopLineItemStartTime) {
        this.lastTopLineItemStartTime = lastTopLineItemStartTime;
    }

    public long getLastEndLineItemStartTime() {
        return lastEndLineItemStartTime;
    }

    public void setLastEndLineItemStartTime(long lastEndLineItemStartTime) {
        this.lastEndLineItemStartTime = lastEndLineItemStartTime;
    }

    public long getLastTopLineItemAllInTime() {
        return lastTopLineItemAllInTime;
    }

    public void setLastTopLineItemAllInTime(long lastTopLineItemAllInTime) {
        this.lastTopLineItemAllInTime = lastTopLineItemAllInTime;
    }

    public long getLastEndLineItemAllInTime() {
        return lastEndLineItemAllInTime;
    }

    public void setLastEndLineItemAllInTime(long lastEndLineItemAllInTime) {
        this.lastEndLineItemAllInTime = lastEndLineItemAllInTime;
    }

    /**
     * Order matters here. The consumer is flagged to stop before shutdownNow interrupts its sleep,
     * so the woken loop exits. The queues are then cleared and the four timestamps reset to 0,
     * which both worker and view read as rows that have shown nothing.
     */
    public void recycle() {
        if (mBarrageConsumer != null) {
            mBarrageConsumer.recycle();
        }
        mBarrageConsumer = null;
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdownNow();
        }
        mExecutorService = null;
        mBarrageCache.recycle();
        mBarrageCache = null;
        minTime = 0;
        setLastTopLineItemStartTime(0);
        setLastEndLineItemStartTime(0);
        setLastTopLineItemAllInTime(0);
        setLastEndLineItemAllInTime(0);
    }

    public boolean putBarrageItemValue(BarrageItem barrageItem) {
        return mBarrageCache.putBarrageItemValue(barrageItem);
    }

    public BarrageItem getBarrageItemValue() {
        return mBarrageCache.getBarrageItemValue();
    }

    public void putChatBeanValue(ChatBean chatBean) {
        mBarrageCache.putChatBeanValue(chatBean);
    }

    public ChatBean getChatBeanValue() {
        return mBarrageCache.getChatBeanValue();
    }
}
