package region;

/**
 * The country of the user's account, from the portal's {@code countryCodeForMobile} (the country's
 * telephone calling code).
 */
public enum Region {
    SERBIA(381),
    BIH(387),
    BULGARIA(359),
    ROMANIA(40),
    UNKNOWN(0);

    private final int code;

    Region(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The region with the given calling code; UNKNOWN for null or a code of no region. */
    public static Region fromCode(Integer code) {
        if (code != null) {
            for (Region r : values()) {
                if (r != UNKNOWN && r.code == code) {
                    return r;
                }
            }
        }
        return UNKNOWN;
    }
}
