package com.elvitia.adlibrary.dataclasses;

import java.util.List;

/** The ids server's answer; data is absent for an app it does not know. */
public class IdResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String requestUrl;
        private List<AdUnit> adUnitList;

        public String getRequestUrl() {
            return requestUrl;
        }

        public List<AdUnit> getAdUnitList() {
            return adUnitList;
        }
    }
}
