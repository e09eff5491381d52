/*
 * Pairs a presenter that loads inline items without arguments with a view that receives them as an
 * ArrayList of InlineModel2, or a failure code and message.
 */
package com.jalnevo.ynf.mvp.chat;

import com.jalnevo.ynf.data.InlineModel2;
import com.jalnevo.ynf.mvp.contract.BaseView;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.ArrayList;

public class InlineContract {


    public interface InlinePresenter extends BasePresenter {
        void loadInline();
    }

    public interface InlineView extends BaseView<InlinePresenter> {

        void onSuccess(ArrayList<InlineModel2> datas);

        void onFail(int resultCode, String errorMessage);
    }
}
