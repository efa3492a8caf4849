/*
 * This is a mutable holder for one barrage entry on screen. It keeps the chat message it shows,
 * its inflated view and measured size, the row it occupies, and the timings BarrageView derives
 * for its scroll animation. The fields are public and are also exposed through plain getters and
 * setters.
 */
package com.bridavia.rebo.widget.barrage;

import android.view.View;

import com.bridavia.rebo.bean.ChatBean;

public class BarrageItem {

    public View barrageView; // 弹幕布局

    public ChatBean chatBean;     //当前弹幕传递进来的对象

    public long delayTime;     //弹幕根据队列执行顺序依次进行布局的延迟时间

    /**
     * BarrageView places row 0 at the top. Any other value gets a vertical offset of line times
     * the row height plus an extra margin.
     */
    public int line = 0;       //当前弹幕出现的行位置

    public int barrageViewWidth;   //弹幕布局的宽度

    public int barrageViewHeight;   //弹幕布局的高度

    public long startTime;     //弹幕从左侧进入屏幕时的时间点

    /**
     * This is in milliseconds, computed as (width / speed) * multiple, so with speed 1 and
     * multiple 3 a 300 px view gives 900 ms.
     */
    public long intoLayoutTime;    //弹幕完全进入屏幕的时间

    /**
     * This is also in milliseconds and serves as the animation duration, computed as ((left margin
     * + width) / speed) * multiple.
     */
    public long moveTime;      // 弹幕从左侧进入完全走完整个屏幕的时间

    public int verticalPos = 0;    //当前弹幕出现的竖向的位置


    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public View getBarrageView() {
        return barrageView;
    }

    public void setBarrageView(View barrageView) {
        this.barrageView = barrageView;
    }

    public ChatBean getChatBean() {
        return chatBean;
    }

    public void setChatBean(ChatBean chatBean) {
        this.chatBean = chatBean;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public int getBarrageViewWidth() {
        return barrageViewWidth;
    }

    public void setBarrageViewWidth(int barrageViewWidth) {
        this.barrageViewWidth = barrageViewWidth;
    }

    public int getBarrageViewHeight() {
        return barrageViewHeight;
    }

    public void setBarrageViewHeight(int barrageViewHeight) {
        this.barrageViewHeight = barrageViewHeight;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getIntoLayoutTime() {
        return intoLayoutTime;
    }

    public void setIntoLayoutTime(long intoLayoutTime) {
        this.intoLayoutTime = intoLayoutTime;
    }

    public long getMoveTime() {
        return moveTime;
    }

    public void setMoveTime(long moveTime) {
        this.moveTime = moveTime;
    }

    public int getVerticalPos() {
        return verticalPos;
    }

    public void setVerticalPos(int verticalPos) {
        this.verticalPos = verticalPos;
    }
}
