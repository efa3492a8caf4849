/*
 * Callbacks the presenter uses to append orders to, or clear, what the screen shows.
 */
package com.bridavia.rebo.user.dedicate;

import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.OrderBean;

import java.util.List;

public interface DedicateOrderUI extends IUI {

    void addOrder(OrderBean bean);

    void addOrders(List<OrderBean> mOrders);

    void clearOrders();
}
