/*
 * Turns a station's list of WorkingHours into one status label: open with its hours, closed,
 * closed with the day and hours of the next opening, or unknown. buildHoursPanel picks the entry
 * whose day number equals today's Calendar weekday and tests the current time against its open and
 * close strings with isTimeInRange. It then hands that entry, or the one found by
 * findNextOpenPeriod, to a label builder. Times are HH:mm:ss strings read through the one shared
 * formatter, and formatTime cuts them to HH:mm for display. When the station's services map holds
 * the key "17", the hours text reads 24h whatever the entry says.
 */
package app.dashboard;

import app.format.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ui.Container;

import layouts.BorderLayout;

import v4.WorkingHours;
import app.model.PetrolStation;

import localization.Localizer;
import app.text.TimeScaleHelper;

public class OpeningHoursBuilder {

    /**
     * Station whose working hours and services every label builder reads; it is the one passed to
     * the constructor.
     */
    private PetrolStation station;
    /**
     * Shared parser for every time string, so open and close times must follow the HH:mm:ss
     * pattern set in the constructor.
     */
    private DateFormatter formatter;

    public OpeningHoursBuilder(PetrolStation station) {
        this.station= new PetrolStation();
        formatter=new DateFormatter("HH:mm:ss");
        this.station=station;
    }

    private Container buildClosedLabel() {
        Container label=new Container(new BorderLayout());
        SizedLabel closed=new SizedLabel(Localizer.getInstance().getString("petrol_station_closed","Closed"),"PetrolStationDialogContent");
        TimeScaleHelper.applyTimeScale(15,closed);
        label.add("West",closed);
        return label;
    }

    /**
     * Builds "Closed, opens <day> <hours>" for the given entry. The hours text is empty when the
     * station has no services map, 24h for the key "17" or a whole-day span, and otherwise "HH:mm
     * - HH:mm" from formatTime.
     */
    private Container buildNextOpeningLabel(WorkingHours period) {
        Container label=new Container(new BorderLayout());
        String times="";
        if (station.getServices()!=null) {
            if (station.getServices().containsKey("17")) times="24h";
            else {
                // Midnight to 23:59:00 or 23:59:59 counts as a whole day; any other span, e.g.
                // 06:00:00 to 22:00:00, becomes "06:00 - 22:00".
                if ((period.getOpenTime().equals("00:00:00") && period.getCloseTime().equals("23:59:00")) || (period.getOpenTime().equals("00:00:00") && period.getCloseTime().equals("23:59:59"))) {
                    times="24h";
                }
                else times=formatTime(period.getOpenTime())+" - "+formatTime(period.getCloseTime());
            }

        }
        // The day name comes from the key "day_of_the_week" plus the entry's day text, e.g. day
        // "3" gives "day_of_the_week3", with an empty fallback when the key is missing.
        String text=Localizer.getInstance().getString("petrol_station_closed","Closed")+", "+Localizer.getInstance().getString("petrol_station_next_opens","opens")+" "+Localizer.getInstance().getString("day_of_the_week"+period.getDay(),"")+" "+times;
        SizedLabel closed=new SizedLabel(text,"PetrolStationDialogContent");
        TimeScaleHelper.applyTimeScale(15,closed);
        label.add("West",closed);
        return label;
    }

    /**
     * Builds "Opened <hours>", deriving the hours text by the same rules as buildNextOpeningLabel.
     */
    private Container buildOpenLabel(WorkingHours period) {
        Container label=new Container(new BorderLayout());
        String times="";
        if (station.getServices()!=null) {
            if (station.getServices().containsKey("17")) times="24h";
            else {
                if ((period.getOpenTime().equals("00:00:00") && period.getCloseTime().equals("23:59:00")) || (period.getOpenTime().equals("00:00:00") && period.getCloseTime().equals("23:59:59"))) {
                    times="24h";
                }
                else times=formatTime(period.getOpenTime())+" - "+formatTime(period.getCloseTime());
            }

        }
        // Size 15 is passed straight to this SizedLabel constructor instead of through
        // TimeScaleHelper.
        SizedLabel open=new SizedLabel(15,Localizer.getInstance().getString("petrol_station_opened","Opened")+" "+times,"PetrolStationDialogContent");
        label.add("West",open);
        return label;
    }

    /**
     * Searches the list cyclically for the first open entry after index, wrapping to the start and
     * reaching index itself last. With seven entries and index 2 it checks 3, 4, 5, 6, then 0, 1,
     * 2; with index on the last entry it checks the whole list from 0. When no entry is open a
     * new, empty WorkingHours is returned.
     */
    private WorkingHours findNextOpenPeriod(int index) {
        ArrayList<WorkingHours> periods = station.getWorkingHours();
        if (index==periods.size()-1) {
            for (int i=0;i<=index;i++) {
                WorkingHours temp=periods.get(i);
                if (temp.isOpen()) return temp;
            }
        }
        else {
            for (int i=index+1;i<periods.size();i++) {
                WorkingHours period=periods.get(i);
                if (period.isOpen()) return period;
            }
            for (int i=0;i<=index;i++) {
                WorkingHours temp=periods.get(i);
                if (temp.isOpen()) return temp;
            }
        }
        return new WorkingHours();
    }

    /**
     * True only while the current time is strictly after from and strictly before to, so the exact
     * opening or closing instant gives false. A string that fails to parse prints its stack trace
     * and also gives false.
     */
    private boolean isTimeInRange(String from,String to) {
        boolean matches=false;
        try {
            Date fromDate=formatter.parse(from);
            Date toDate=formatter.parse(to);
            Date now=Calendar.getInstance().getTime();
            if (toDate.getTime()-now.getTime()>0 && fromDate.getTime()-now.getTime()<0) matches=true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return matches;
    }

    private boolean isBlank(String value) {
        // The literal text "null" counts as blank, as do null and the empty string.
        return value==null || "".equals(value) || value.isEmpty() || "null".equals(value);
    }

    /**
     * Parses the time and rebuilds it from hour of day and minute, each zero-padded to two digits,
     * e.g. "08:05:00" gives "08:05". On a parse failure the input is returned unchanged.
     */
    private String formatTime(String time) {
        String result=time;
        try {
            Date date=formatter.parse(time);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            String minutes=String.valueOf(calendar.get(Calendar.MINUTE));
            String hours=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            if (minutes.length()==1) minutes="0"+minutes;
            if (hours.length()==1) hours="0"+hours;
            result=hours+":"+minutes;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Label with the localized unknown-hours text, falling back to Unknown.
     */
    private Container buildUnknownHoursLabel() {
        return new Container(new BorderLayout()).add("West", new SizedLabel(15, Localizer.getInstance().getString("petrol_stations_unknown_working_hours","Unknown"),"PetrolStationDialogContent"));
    }

    /**
     * Returns an empty Container when the hours list is null or empty.
     */
    public Container buildHoursPanel() {
        if (station.getWorkingHours()!=null && !station.getWorkingHours().isEmpty() && !(new ArrayList<WorkingHours>().equals(station.getWorkingHours())) ) {
            ArrayList<WorkingHours> periods = station.getWorkingHours();
            Calendar calendar= Calendar.getInstance();
            // Calendar numbers the week 1 for Sunday through 7 for Saturday, and the stored day
            // strings are compared against this number as they are.
            int dayOfTheWeek=calendar.get(Calendar.DAY_OF_WEEK);
            // A single entry is never checked against today or the clock: it gets the closed label
            // only when all four fields are blank and isOpen is false, and the open label in every
            // other case.
            if (1==periods.size()) {
                WorkingHours workingHours=periods.get(0);
                if (isBlank(workingHours.getOpenTime()) && isBlank(workingHours.getCloseTime()) && isBlank(workingHours.getNote()) && isBlank(workingHours.getDay())) {
                    if (!workingHours.isOpen()) return buildClosedLabel();
                    else return buildOpenLabel(workingHours);
                }
                else return buildOpenLabel(workingHours);
            }
            else {
                // The first entry whose day equals today decides the label; later entries for the
                // same day are reached only when an open entry lacks a time.
                for (WorkingHours tempPeriod : periods) {
                    if (isBlank(tempPeriod.getDay())) continue;
                    // A day that is not blank must be numeric text, since Integer.valueOf throws
                    // NumberFormatException otherwise and nothing here catches it.
                    int day=Integer.valueOf(tempPeriod.getDay()).intValue();
                    if (dayOfTheWeek==day) {
                        if (tempPeriod.isOpen()) {
                            if (isBlank(tempPeriod.getOpenTime()) || isBlank(tempPeriod.getCloseTime())) continue;
                            // Outside the open span, a time still before today's opening, e.g.
                            // 06:30 with 08:00:00 to 20:00:00, names today's entry as the next
                            // opening; after closing, e.g. 21:00, the search moves on to the next
                            // open entry.
                            if (isTimeInRange(tempPeriod.getOpenTime(),tempPeriod.getCloseTime())) return buildOpenLabel(tempPeriod);
                            else return buildNextOpeningLabel(isTimeInRange("00:00:00",tempPeriod.getOpenTime()) ? tempPeriod : findNextOpenPeriod(periods.indexOf(tempPeriod)));
                        }
                        else return buildNextOpeningLabel(findNextOpenPeriod(periods.indexOf(tempPeriod)));
                    }
                }
                // No entry matched today, or today's open entries all lacked times, so the search
                // starts from the last index and thus covers the whole list from its start.
                if (periods.size()>0) return buildNextOpeningLabel(findNextOpenPeriod(periods.size()-1));
                else return buildUnknownHoursLabel();
            }
        }
        return new Container();
    }
}
