/*
 * Builds a fixed success response holding twenty CommissionOrder entries and turns it into a JSON
 * string with fastjson, so order lists can be shown without a server. The envelope comes from
 * MockService.getSuccessResponse, a loop fills the list, and the list becomes the response data.
 */
package com.jalnevo.ynf.mvp.mockdata;

import com.alibaba.fastjson.JSON;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.mvp.model.CommissionOrder;

import java.util.ArrayList;
import java.util.List;

public class MockListCommissionOrder extends MockService {
    private static final String TAG = "MockMyCommissionInfo";

    @Override
    public String getJsonData() {
        ApiResponse<List> responseObject = getSuccessResponse();
        List<CommissionOrder> resultList = new ArrayList<>();
        // Runs i from 0 to 19. Each entry gets i as a suffix on its user id and names, so the rows
        // stay distinct.
        for (int i = 0; i < 20; i++) {
            CommissionOrder commissionOrder = new CommissionOrder();
            commissionOrder.setUserId("" + i);
            commissionOrder.setNickName("zhangsan" + i);
            commissionOrder.setGoodsName("面膜" + i);
            commissionOrder.setGoodsAmount(99.99);
            commissionOrder.setCommissionAmount(29.98);
            // i % 4 cycles the status through "0" to "3". For example, i = 6 gives "2", so each
            // status appears five times.
            commissionOrder.setOrderStatus("" + (i % 4));
            commissionOrder.setPayTime("2018-03-01T09:31:37.837Z");
            commissionOrder.setAccountTime("2017-03-01T09:31:37.837Z");

            resultList.add(commissionOrder);
        }

        responseObject.setData(resultList);
        // fastjson writes the envelope through its getters, with the list nested as its data.
        return JSON.toJSONString(responseObject);
    }
}
