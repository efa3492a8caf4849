/*
 * Lets the presenter reach the list adapter it fills with exchange records.
 */
package com.bridavia.rebo.user.hotbean;

import com.bridavia.rebo.app.mvp.IUI;

public interface IHotBeanExchangeHistoryUI extends IUI {
    ExchangeHistoryAdapter getAdapter();
}
