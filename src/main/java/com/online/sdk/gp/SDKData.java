/*
 * Holds the fields of one ad source or self-served ad, with strings defaulting to "" and numbers
 * to 0. getEcpm returns ecpmRandom, not the raw ecpm string. ecpmRandom stays 0 until
 * setEcpmRandom multiplies the parsed eCPM by a random rate, using bounds read from per-slot
 * preferences. getCacheKey joins the slot and pname into one key.
 */
package com.online.sdk.gp;

import android.content.Context;

import com.online.sdk.balinter.PrefsHelper;

import java.util.Random;

/**
 * One ad source of a slot (a sads entry) or one self-served ad (an ads entry).
 */
public class SDKData {

    /**
     * One generator shared by every instance.
     */
    private static final Random random = new Random();

    private String slotId = "";
    private String appId = "";
    private String adID = "";
    private String pname = "";
    private String title = "";
    private int total;
    private int dataType;
    private String bid = "";
    private String ecpm = "";
    private double ecpmRandom;
    private int intervalTime;
    private int cacheTime;
    private String content = "";
    private String callToAction = "";
    private String trackUrl = "";
    private String iconUrl = "";
    private String imgUrlV = "";
    private String imgUrlH = "";
    private String imprUrls = "";
    private int dnp;

    public SDKData() {
    }

    /**
     * One key per slot and source.
     */
    public String getCacheKey() {
        // For example, slotId "s1" and pname "fb_x" give "s1_fb_x"; two entries with the same slot
        // and pname share a key.
        return slotId + "_" + pname;
    }

    /**
     * The source's eCPM times a random rate between the slot's ecpm_rate_min and ecpm_rate_max.
     */
    public void setEcpmRandom(Context context) {
        // The preference key is the slot id joined directly to "ecpm_rate_min", with no separator.
        // A stored value that fails to parse falls back to 0.8, and likewise 1.2 for the max.
        double min = parse(PrefsHelper.getString(context, slotId + "ecpm_rate_min", "0.8"), 0.8);
        double max = parse(PrefsHelper.getString(context, slotId + "ecpm_rate_max", "1.2"), 1.2);
        // nextDouble is in [0, 1), so the rate lies in [min, max) when min < max. For example,
        // ecpm "3", min 0.8, max 1.2 and a draw of 0.5 give 3 × (0.8 + 0.5 × 0.4) = 3.0. An ecpm
        // that does not parse gives 0.
        ecpmRandom = parse(ecpm, 0) * (min + random.nextDouble() * (max - min));
    }

    /**
     * Catches any exception, so both null and malformed text return def.
     */
    private static double parse(String value, double def) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return def;
        }
    }

    public String getSlotId() { return slotId; }
    public void setSlotId(String slotId) { this.slotId = slotId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAdID() { return adID; }
    public void setAdID(String adID) { this.adID = adID; }
    public String getPname() { return pname; }
    public void setPname(String pname) { this.pname = pname; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    /**
     * Reads ecpmRandom, so setEcpm alone leaves this at 0 until setEcpmRandom has run.
     */
    public double getEcpm() { return ecpmRandom; }
    public void setEcpm(String ecpm) { this.ecpm = ecpm; }
    public int getIntervalTime() { return intervalTime; }
    public void setIntervalTime(int intervalTime) { this.intervalTime = intervalTime; }
    public int getCacheTime() { return cacheTime; }
    public void setCacheTime(int cacheTime) { this.cacheTime = cacheTime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public String getTrackUrl() { return trackUrl; }
    public void setTrackUrl(String trackUrl) { this.trackUrl = trackUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getImgUrlV() { return imgUrlV; }
    public void setImgUrlV(String imgUrlV) { this.imgUrlV = imgUrlV; }
    public String getImgUrlH() { return imgUrlH; }
    public void setImgUrlH(String imgUrlH) { this.imgUrlH = imgUrlH; }
    public String getImprUrls() { return imprUrls; }
    public void setImprUrls(String imprUrls) { this.imprUrls = imprUrls; }
    public int getDnp() { return dnp; }
    public void setDnp(int dnp) { this.dnp = dnp; }
}
