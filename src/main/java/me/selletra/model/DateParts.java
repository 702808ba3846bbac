/*
 * Holds five strings that are already formatted; nothing here parses, pads or validates them, and
 * as every field is final and set only by the constructor, an instance never changes once built.
 */
package me.selletra.model;

/**
 * A date split into the parts the screens show: day of month, month name, year, and the time as
 * two-digit hours and minutes.
 */
public class DateParts {

    private final String day;
    private final String month;
    private final String year;
    private final String hours;
    private final String minutes;

    /**
     * All five are Strings, so a swapped argument order compiles and goes unnoticed.
     */
    public DateParts(String day, String month, String year, String hours, String minutes) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.hours = hours;
        this.minutes = minutes;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }
}
