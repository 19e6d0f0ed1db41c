/*
 * Pairs a display name with a URL string, both set at construction and changeable through setters;
 * toString returns the name, so a list that labels items by toString shows the name while the URL
 * stays available through getSelectURL.
 */
package kr.co.zalvizo.seoul_bus.service.busLocation.bean;

public class TimeWebSpinData {
    private String selectName;
    private String selectURL;

    public TimeWebSpinData(String selectName, String selectURL) {
        this.selectName = selectName;
        this.selectURL = selectURL;
    }

    public String getSelectName() {
        return selectName;
    }

    public String getSelectURL() {
        return selectURL;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public void setSelectURL(String selectURL) {
        this.selectURL = selectURL;
    }

    @Override
    public String toString() {
        return selectName;
    }
}
