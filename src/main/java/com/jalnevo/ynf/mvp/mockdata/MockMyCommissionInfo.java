/*
 * Builds one fixed CommissionInfo summary inside a success envelope and returns it as a JSON
 * string through fastjson.
 */
package com.jalnevo.ynf.mvp.mockdata;

import com.alibaba.fastjson.JSON;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.mvp.model.CommissionInfo;

public class MockMyCommissionInfo extends MockService {
    private static final String TAG = "MockMyCommissionInfo";

    @Override
    public String getJsonData() {
        // The envelope is built here with code 200 and "success" rather than taken from
        // getSuccessResponse, which keeps it typed to CommissionInfo.
        ApiResponse<CommissionInfo> responseObject = new ApiResponse<>(200, "success");
        CommissionInfo commissionInfo = new CommissionInfo();
        commissionInfo.setUserId("123");
        commissionInfo.setCommissionAmount(500.01);
        commissionInfo.setPreCommissionAmount(20.01);
        commissionInfo.setTotalCommissionAmount(1010.09);

        // These counts need not sum to the total: 5 + 2 + 1 = 8 against a total of 10.
        commissionInfo.setFinishedOrderCount(5);
        commissionInfo.setClosedOrderCount(2);
        commissionInfo.setProceedOrderCount(1);
        commissionInfo.setTotalOrderCount(10);

        // The flag is the string "0", not a number.
        commissionInfo.setIsReachLimit("0");

        responseObject.setData(commissionInfo);
        return JSON.toJSONString(responseObject);
    }
}
