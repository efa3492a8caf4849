/*
 * View contract the playback-record presenter drives: it clears the list, appends records singly
 * or in bulk, and removes one by position.
 */
package com.bridavia.rebo.live.playback.record;

import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.PlayBackRecordBean;

import java.util.List;

public interface IPlayBackRecordUI extends IUI {
    void clearRecords();
    void addRecord(PlayBackRecordBean record);
    void addRecords(List<PlayBackRecordBean> records);
    void removeRecord(int position);
}
