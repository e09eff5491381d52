/*
 * Callback with one method to pass confirmation data, order id, pay type and source onward, and
 * one to report failure.
 */
package com.jalnevo.ynf.presale.callback;

import com.jalnevo.ynf.data.ConfirmDataModel;

public interface PresaleConfirmCallback {
    void goToComfirPresale(ConfirmDataModel model, String orderId, int payType, String from);

    void goToComfirPresaleFail();
}
