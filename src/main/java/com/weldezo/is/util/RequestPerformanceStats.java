package com.weldezo.is.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One request and its response time in milliseconds, as kept by RequestPerformanceList.
 */
public class RequestPerformanceStats implements Serializable {
    private static final String REQUEST = "request";
    private static final String RESPONSE_TIME = "responseTime";
    private static final String REFERER = "referer";
    private static final String COMPANY_ID = "companyId";

    private final String request;
    private final long responseTime;
    private final String referer;
    private final String companyId;

    public RequestPerformanceStats(String request, long responseTime, String referer, String companyId) {
        this.request = request;
        this.responseTime = responseTime;
        this.referer = referer;
        this.companyId = companyId;
    }

    /**
     * Reads the form asMap writes. The time may be any Number, as maps read back from a store may hold an Integer.
     */
    public RequestPerformanceStats(Map<String, Object> map) {
        this((String) map.get(REQUEST), ((Number) map.get(RESPONSE_TIME)).longValue(), (String) map.get(REFERER),
                (String) map.get(COMPANY_ID));
    }

    public String getRequest() {
        return request;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public String getReferer() {
        return referer;
    }

    public String getCompanyId() {
        return companyId;
    }

    public Map<String, Object> asMap() {
        Map<String, Object> result = new HashMap<>();
        result.put(REQUEST, request);
        result.put(RESPONSE_TIME, responseTime);
        result.put(REFERER, referer);
        result.put(COMPANY_ID, companyId);
        return result;
    }
}
