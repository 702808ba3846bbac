/*
 * Holds day, month, dateText, phone, hours and minutes as separate strings, each null until set.
 * Nothing here parses or checks them, so values such as "31" and "02" are stored as given and no
 * date is built from them.
 */
package me.selletra.model;

public class UserProfile {

    private String day;
    private String month;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDateText() {
        return dateText;
    }

    /**
     * dateText is not derived from day and month; it changes only through this setter.
     */
    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    private String dateText;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    private String hours;

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    private String minutes;
}
