/*
 * Keeps at most numRequests request timings, slowest first. logRequest admits a new timing only
 * while the list has room or when it is slower than the last and fastest entry kept. insertRequest
 * walks backwards to find its sorted place and then drops the tail if the list overflows.
 * mergeList builds a new list from a copy and logs another list into it. The static helpers
 * convert maps into stats and cut a list to a prefix.
 */
package com.weldezo.is.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Simple container that logs the slowest performing N requests in order of slowness.
 * The cost of keeping the list sorted is linear.
 */
public class RequestPerformanceList implements Serializable {
    private List<RequestPerformanceStats> slowestRequests;
    private int numRequests;

    public RequestPerformanceList(int numRequests) {
        this.slowestRequests = new ArrayList<>();
        this.numRequests=numRequests;
    }

    public RequestPerformanceList(int numRequests, List<RequestPerformanceStats> stats) {
        // The copied list is not re-sorted, so callers must pass it already ordered slowest first,
        // or later insertions land in the wrong place.
        assert stats.size() <= numRequests;

        this.slowestRequests = new ArrayList<> (stats);
        this.numRequests=numRequests;
    }

    public void logRequest(String request, long time, String referer, String companyId) {
        if (slowestRequests.isEmpty()) {
            slowestRequests.add(new RequestPerformanceStats(request, time, referer, companyId));
        } else {
            RequestPerformanceStats lastRequest = slowestRequests.get(slowestRequests.size()-1);
            // With a limit of 3 and times [900, 500, 200], a time of 300 is inserted because it
            // beats 200, while 100 is dropped.
            if (slowestRequests.size() < numRequests
                    || time > lastRequest.getResponseTime()) {
                insertRequest(new RequestPerformanceStats(request, time, referer, companyId));
            }
            // otherwise, don't bother inserting, since the list is already at max size
            // and it isn't any slower.
        }
        assert slowestRequests.size() <= numRequests;
    }

    public void logRequest(RequestPerformanceStats stats) {
        logRequest(stats.getRequest(), stats.getResponseTime(), stats.getReferer(), stats.getCompanyId());
    }

    private void insertRequest(RequestPerformanceStats requestToInsert) {
        // Inserting 300 into [900, 500, 200]: at i=2, 300 is not below 200; at i=1, 300 is below
        // 500, so it goes to index 2, giving [900, 500, 300, 200]. An equal time is not "less", so
        // it lands ahead of older entries with the same time.
        for (int i=slowestRequests.size()-1;i>=0;i--) {
            RequestPerformanceStats currentRequest = slowestRequests.get(i);

            if (requestToInsert.getResponseTime() < currentRequest.getResponseTime()) {
                // request is faster than the item at index 'i' - it needs
                // to be inserted immediately after this point
                slowestRequests.add(i+1, requestToInsert);
                break;
            } else if (i == 0) {
                // insert at 0
                slowestRequests.add(i, requestToInsert);
            } // otherwise, keep looking!
        }

        // remove the last item if we already hit the max list
        if (slowestRequests.size() > numRequests) {
            // At most one entry is added per call, so removing a single tail entry restores the
            // limit.
            slowestRequests.remove(slowestRequests.size()-1);
            assert slowestRequests.size() == numRequests;
        }
    }

    public List<Map<String,Object>> getListOfObjects() {
        List<Map<String,Object>> copy = new ArrayList<>();
        for(RequestPerformanceStats stats : slowestRequests) {
            copy.add(stats.asMap());
        }
        return copy;
    }

    public RequestPerformanceList mergeList(List<RequestPerformanceStats> that) {
        // The current list is copied into the new instance, so this instance is left unchanged by
        // the merge.
        RequestPerformanceList mergedList = new RequestPerformanceList(numRequests, slowestRequests);
        for (RequestPerformanceStats stats : that) {
            mergedList.logRequest(stats);
        }

        return mergedList;
    }

    public static List<RequestPerformanceStats> createList(List<Map<String,Object>> mapList) {
        List<RequestPerformanceStats> perfList = new ArrayList<>();
        for (Map<String,Object> map : mapList) {
            perfList.add(new RequestPerformanceStats(map));
        }

        return perfList;
    }

    /**
     * The original list is returned as is when it is short enough. Otherwise the first numRequests
     * entries are copied, which are the slowest only if the input is ordered slowest first.
     */
    public static List<RequestPerformanceStats> trimList(int numRequests, List<RequestPerformanceStats> perfList) {
        if (perfList.size() <= numRequests) {
            return perfList;
        }

        List<RequestPerformanceStats> trimmedList = new ArrayList<>();
        for (int i=0;i<numRequests;i++) {
            trimmedList.add(perfList.get(i));
        }

        return trimmedList;
    }

    public int getNumRequests() {
        return numRequests;
    }

}
