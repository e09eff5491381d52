/*
 * Base for mock data sources: each subclass returns its fake payload as a string from getJsonData.
 */
package com.jalnevo.ynf.mvp.mockdata;

import com.component.infrastructure.net.ApiResponse;

public abstract class MockService {

    public abstract String getJsonData();

    /**
     * Builds a new envelope on each call, so callers can set data on it without touching other
     * callers.
     */
    public ApiResponse getSuccessResponse() {
        return new ApiResponse<>(200, "success");
    }

    public ApiResponse getFailResponse(int errCode, String errMsg) {
        return new ApiResponse<>(-1, "success");
    }
}
