/*
 * Holds a card's limit figures for one limit type as pairs of consumption and limit text, one pair
 * per period from day to total, plus the type and its unit. Each limit has two getters with the
 * same result, and each consumption has one getter ending in Used. Values stay as the server's
 * text, so callers parse them before comparing a consumption with its limit.
 */
package model;

/**
 * The consumption and the limit of one limit type of a card, for each period (day to total),
 * kept as the text the server sent, with the type and its unit (the home currency).
 */
public class ConsumptionLimit {
    /**
     * Each field is null until its setter runs, so a period whose setter was never called reads
     * back as null, not as "0".
     */
    private String dayConsumption;
    private String dayLimit;
    private String weekConsumption;
    private String weekLimit;
    private String monthConsumption;
    private String monthLimit;
    private String quarterConsumption;
    private String quarterLimit;
    private String halfYearConsumption;
    private String halfYearLimit;
    private String yearConsumption;
    private String yearLimit;
    private String totalConsumption;
    private String totalLimit;
    private String limitType;
    private String homeCurrency;

    public void setDayConsumption(String dayConsumption) {
        this.dayConsumption = dayConsumption;
    }

    /**
     * getDailyUsed returns the consumption and getDaily the limit; for example "120" used against
     * a "500" limit leaves 380 once both are parsed.
     */
    public String getDailyUsed() {
        return dayConsumption;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    /**
     * getDaily and getDailyLimit return the same field, as do the weekly, monthly, quarterly,
     * yearly and total pairs.
     */
    public String getDaily() {
        return dayLimit;
    }

    public String getDailyLimit() {
        return dayLimit;
    }

    public void setWeekConsumption(String weekConsumption) {
        this.weekConsumption = weekConsumption;
    }

    public String getWeeklyUsed() {
        return weekConsumption;
    }

    public void setWeekLimit(String weekLimit) {
        this.weekLimit = weekLimit;
    }

    public String getWeekly() {
        return weekLimit;
    }

    public String getWeeklyLimit() {
        return weekLimit;
    }

    public void setMonthConsumption(String monthConsumption) {
        this.monthConsumption = monthConsumption;
    }

    public String getMonthlyUsed() {
        return monthConsumption;
    }

    public void setMonthLimit(String monthLimit) {
        this.monthLimit = monthLimit;
    }

    public String getMonthly() {
        return monthLimit;
    }

    public String getMonthlyLimit() {
        return monthLimit;
    }

    public void setQuarterConsumption(String quarterConsumption) {
        this.quarterConsumption = quarterConsumption;
    }

    public String getQuarterlyUsed() {
        return quarterConsumption;
    }

    public void setQuarterLimit(String quarterLimit) {
        this.quarterLimit = quarterLimit;
    }

    public String getQuarterly() {
        return quarterLimit;
    }

    public String getQuarterlyLimit() {
        return quarterLimit;
    }

    public void setHalfYearConsumption(String halfYearConsumption) {
        this.halfYearConsumption = halfYearConsumption;
    }

    public void setHalfYearLimit(String halfYearLimit) {
        this.halfYearLimit = halfYearLimit;
    }

    public void setYearConsumption(String yearConsumption) {
        this.yearConsumption = yearConsumption;
    }

    public String getYearlyUsed() {
        return yearConsumption;
    }

    public void setYearLimit(String yearLimit) {
        this.yearLimit = yearLimit;
    }

    public String getYearly() {
        return yearLimit;
    }

    public String getYearlyLimit() {
        return yearLimit;
    }

    public void setTotalConsumption(String totalConsumption) {
        this.totalConsumption = totalConsumption;
    }

    public String getTotalUsed() {
        return totalConsumption;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }

    public String getTotal() {
        return totalLimit;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    /**
     * getType returns limitType and getUnit returns homeCurrency, the currency the amounts are
     * given in.
     */
    public String getType() {
        return limitType;
    }

    public void setHomeCurrency(String homeCurrency) {
        this.homeCurrency = homeCurrency;
    }

    public String getUnit() {
        return homeCurrency;
    }
}
