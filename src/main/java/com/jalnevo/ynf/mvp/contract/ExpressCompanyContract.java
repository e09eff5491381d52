/*
 * The presenter loads the express companies for the view to show. It then submits a shipment with
 * an sn, company id and name, shipping code and doorSillId. The view gets the list, an error code
 * and message, or a submit success.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.ExpressCompany;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class ExpressCompanyContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();
        void showExpressCompanies(List<ExpressCompany> companies);
        void showError(int code, String msg);
        void onSubmitSuccess();
        void dismissLoading();
    }

    public interface Presenter extends BasePresenter {
        void loadExpressCompanies();
        void submitExpress(String sn, String expressId, String expressName, String shippingCode, String doorSillId);
    }
}
