/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" pattern, with null
 * read and written as JSON null; FACTORY hands Gson this adapter only for the exact raw type Time
 * and returns null for every other type.
 */
package app.json.adapter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public final class TimeTypeAdapter extends TypeAdapter {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public TypeAdapter create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken typeToken) {
      return typeToken.getRawType() == Time.class ? new TimeTypeAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat keeps mutable parse state, so read and writeTime synchronize on the adapter
   * before using it, and write goes through writeTime.
   */
  private final DateFormat format;

  public TimeTypeAdapter() {
    format = new SimpleDateFormat("hh:mm:ss a");
  }

  @Override public void write(com.google.gson.stream.JsonWriter out, Object value) throws IOException {
    writeTime(out, (Time) value);
  }

  @Override public synchronized Time read(com.google.gson.stream.JsonReader reader) throws IOException {
    if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    try {
      Date date = format.parse(reader.nextString());
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new com.google.gson.JsonSyntaxException(e);
    }
  }

  public synchronized void writeTime(com.google.gson.stream.JsonWriter out, Time value) throws IOException {
    out.value(value == null ? null : format.format(value));
  }
}
