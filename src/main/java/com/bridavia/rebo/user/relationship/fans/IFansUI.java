/*
 * Callbacks the fans screen exposes: stop refreshing, show fans, or show a placeholder.
 */
package com.bridavia.rebo.user.relationship.fans;

import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.UserBean;

import java.util.List;

public interface IFansUI extends IUI{

    void stopRefreshing();

    void showFans(List<UserBean> fans);

    void showEmptyView();
}
