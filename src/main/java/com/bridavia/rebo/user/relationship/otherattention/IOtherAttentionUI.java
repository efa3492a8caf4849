/*
 * View side of the follow list screen: ending the pull refresh, showing follow beans, or showing
 * the empty state.
 */
package com.bridavia.rebo.user.relationship.otherattention;

import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.base.OtherAttentionBean;

import java.util.List;

public interface IOtherAttentionUI extends IUI {

    void stopRefresh();

    void showList(List<OtherAttentionBean> beanList);

    void showEmptyView();
}
