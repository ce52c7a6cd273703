/*
 * Holds one bus record as thirteen string fields and lets Android copy it between components
 * through a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Setters and getters only store and
 * return fields with no checks, so any field may be null; writeString and readString carry null
 * through unchanged.
 */
package com.syvovan.ddjd.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bus implements Parcelable {
    private String busrouteId;
    private String busrouteName;
    private String cancelMark;
    private String park2;
    private String park3;
    private String park4;
    private String park5;
    private String park6;
    private String parkStart;
    private String parkStop;
    private String plateNum;
    private String schoolId;
    private String type;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel holds no field
     * names, so swapping two reads, or adding a field to only one of the two methods, shifts every
     * later value into the wrong field, e.g. reading parkStart before park6 would swap those two
     * values.
     */
    protected Bus(Parcel in) {
        busrouteId = in.readString();
        busrouteName = in.readString();
        cancelMark = in.readString();
        park2 = in.readString();
        park3 = in.readString();
        park4 = in.readString();
        park5 = in.readString();
        park6 = in.readString();
        parkStart = in.readString();
        parkStop = in.readString();
        plateNum = in.readString();
        schoolId = in.readString();
        type = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a Bus on the receiving side; the only constructor
     * is protected, so code outside this package and its subclasses cannot call it directly and
     * goes through CREATOR.
     */
    public static final Creator<Bus> CREATOR = new Creator<Bus>() {
        @Override
        public Bus createFromParcel(Parcel in) {
            return new Bus(in);
        }

        @Override
        public Bus[] newArray(int size) {
            // Returns an array of nulls of the requested length; the slots are filled afterwards
            // with objects from createFromParcel.
            return new Bus[size];
        }
    };

    /**
     * Each setter assigns its argument as given, with no trimming or validation, null included.
     */
    public void setBusrouteId(String busrouteId) {
        this.busrouteId = busrouteId;
    }

    public void setBusrouteName(String busrouteName) {
        this.busrouteName = busrouteName;
    }

    public void setCancelMark(String cancelMark) {
        this.cancelMark = cancelMark;
    }

    public void setPark2(String park2) {
        this.park2 = park2;
    }

    public void setPark3(String park3) {
        this.park3 = park3;
    }

    public void setPark4(String park4) {
        this.park4 = park4;
    }

    public void setPark5(String park5) {
        this.park5 = park5;
    }

    public void setPark6(String park6) {
        this.park6 = park6;
    }

    public void setParkStart(String parkStart) {
        this.parkStart = parkStart;
    }

    public void setParkStop(String parkStop) {
        this.parkStop = parkStop;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusrouteId() {
        return busrouteId;
    }

    public String getBusrouteName() {
        return busrouteName;
    }

    public String getCancelMark() {
        return cancelMark;
    }

    public String getPark2() {
        return park2;
    }

    public String getPark3() {
        return park3;
    }

    public String getPark4() {
        return park4;
    }

    public String getPark5() {
        return park5;
    }

    public String getPark6() {
        return park6;
    }

    public String getParkStart() {
        return parkStart;
    }

    public String getParkStop() {
        return parkStop;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busrouteId);
        dest.writeString(busrouteName);
        dest.writeString(cancelMark);
        dest.writeString(park2);
        dest.writeString(park3);
        dest.writeString(park4);
        dest.writeString(park5);
        dest.writeString(park6);
        dest.writeString(parkStart);
        dest.writeString(parkStop);
        dest.writeString(plateNum);
        dest.writeString(schoolId);
        dest.writeString(type);
    }
}
