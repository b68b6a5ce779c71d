package app.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Money as the app shows it: dots between thousands, a comma and two decimals. */
public class ValueConverterTest {

    @Test
    public void centsRoundIntoTheIntegerPart() {
        assertEquals("1.234,50", ValueConverter.formatMoney(1234.5));
        assertEquals("3,00", ValueConverter.formatMoney(2.999));
        assertEquals("-1.000,00", ValueConverter.formatMoney(-999.996));
    }
}
