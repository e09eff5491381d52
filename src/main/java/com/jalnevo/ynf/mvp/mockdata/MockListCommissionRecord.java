/*
 * Builds a fixed success response holding twenty CommissionRecord entries and turns it into a JSON
 * string with fastjson. It follows the same pattern as the order mock: a base envelope from
 * MockService, a loop that fills the list, and the list set as data.
 */
package com.jalnevo.ynf.mvp.mockdata;

import com.alibaba.fastjson.JSON;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.mvp.model.CommissionRecord;

import java.util.ArrayList;
import java.util.List;

public class MockListCommissionRecord extends MockService {
    private static final String TAG = "MockMyCommissionInfo";

    @Override
    public String getJsonData() {
        ApiResponse<List> responseObject = getSuccessResponse();
        List<CommissionRecord> resultList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            CommissionRecord commissionRecord = new CommissionRecord();
            commissionRecord.setUserId("" + i);
            commissionRecord.setChannel("推荐下单获得分享金" + i);
            // This call replaces the channel set just above, so every record ends up with this
            // same text and none carries the number i.
            commissionRecord.setChannel("订单返佣");
            // Every record carries the same negative change of -10.00.
            commissionRecord.setChangeCommissionAmount(-10.00);
            commissionRecord.setCreatetime("2018-03-05T10:50:49.420Z");

            resultList.add(commissionRecord);
        }

        responseObject.setData(resultList);
        return JSON.toJSONString(responseObject);
    }
}
