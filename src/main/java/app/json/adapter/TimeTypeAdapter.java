package app.json.adapter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import t2.n_2;
import t2.o_2;

public final class TimeTypeAdapter extends n_2 {
  public static final o_2 FACTORY = new o_2() {
    @Override public n_2 a(t2.d_2 gson, z2.a_2 typeToken) {
      return typeToken.c() == Time.class ? new TimeTypeAdapter() : null;
    }
  };

  private final DateFormat format;

  public TimeTypeAdapter() {
    // The "hh ... a" pattern is a 12-hour clock with an AM/PM marker, so 13:05:00 is written as
    // "01:05:00 PM".
    format = new SimpleDateFormat("hh:mm:ss a");
  }

  @Override public void d(a3.c_2 out, Object value) throws IOException {
    writeTime(out, (Time) value);
  }

  /**
   * Both reading and writing are synchronized because the single SimpleDateFormat keeps mutable
   * state between calls.
   */
  @Override public synchronized Time b(a3.a_2 reader) throws IOException {
    if (reader.x() == a3.b_2.NULL) {
      reader.t();
      return null;
    }
    try {
      Date date = format.parse(reader.v());
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new t2.l_2(e);
    }
  }

  public synchronized void writeTime(a3.c_2 out, Time value) throws IOException {
    out.v(value == null ? null : format.format(value));
  }
}
