/*
 * Plain mutable record of one entry's String fields plus an int count, filled by setters and read
 * by getters with no logic in between. Prices are Strings, so platPrice and solutionPrice are
 * never parsed or compared here.
 */
package com.syvovan.ddjd.model;

public class TaoCan {
    private String cancelMark;
    /**
     * An int that reads 0 until set, so an unset count looks the same as an explicit zero.
     */
    private int count;
    private String licenseType;
    private String name;
    /**
     * platPrice and solutionPrice are kept separately; no difference or discount between them is
     * computed. As Strings they compare by text, so "100" orders before "20".
     */
    private String platPrice;
    private String schoolFeature;
    private String schoolId;


	/**
	 * solutionId is a String, so leading zeros or non-numeric ids are kept exactly as given.
	 */
	private String solutionId;
    private String solutionPrice;

    public void setCancelMark(String cancelMark) {
        this.cancelMark = cancelMark;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatPrice(String platPrice) {
        this.platPrice = platPrice;
    }

    public void setSchoolFeature(String schoolFeature) {
        this.schoolFeature = schoolFeature;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public void setSolutionPrice(String solutionPrice) {
        this.solutionPrice = solutionPrice;
    }

    public String getCancelMark() {
        return cancelMark;
    }

    public int getCount() {
        return count;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getName() {
        return name;
    }

    public String getPlatPrice() {
        return platPrice;
    }

    public String getSchoolFeature() {
        return schoolFeature;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public String getSolutionPrice() {
        return solutionPrice;
    }
}
