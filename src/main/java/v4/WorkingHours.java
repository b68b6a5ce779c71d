package v4;

/**
 * The opening hours of a station on one day: open or not, from and to ("HH:mm:ss"), the day
 * number and the day's name.
 */
public class WorkingHours {

    private boolean operational;
    private String openFrom;
    private String closedAt;
    private String dayCode;
    private String dayName;

    public void setOperational(boolean operational) {
        this.operational = operational;
    }

    public boolean isOpen() {
        return operational;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public String getOpenTime() {
        return openFrom;
    }

    public void setClosedAt(String closedAt) {
        this.closedAt = closedAt;
    }

    public String getCloseTime() {
        return closedAt;
    }

    public void setDayCode(String dayCode) {
        this.dayCode = dayCode;
    }

    public String getDay() {
        return dayCode;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getNote() {
        return dayName;
    }
}
