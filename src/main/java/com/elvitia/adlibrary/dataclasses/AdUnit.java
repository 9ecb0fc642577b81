package com.elvitia.adlibrary.dataclasses;

/** One ad unit of the ids response: the ad kind's name and its unit id. */
public class AdUnit {
    private String name;
    private String ad_unit_id;

    public String getName() {
        return name;
    }

    public String getAd_unit_id() {
        return ad_unit_id;
    }
}
