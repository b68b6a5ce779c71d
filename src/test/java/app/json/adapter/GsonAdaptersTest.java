/*
 * Registers TimeTypeAdapter's factory on a Gson instance and round-trips a java.sql.Time through
 * it. It also checks that TypeAdapterRuntimeTypeWrapper, given the base class's adapter, still
 * writes a subclass's own fields.
 */
package app.json.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.sql.Time;
import java.util.Locale;
import org.junit.Test;

/** The Gson adapters write and read a java.sql.Time and wrap runtime types. */
public class GsonAdaptersTest {

    static class Base {
        String name;
    }

    static class Derived extends Base {
        int level;
    }

    @Test
    public void timeRoundTripsAndRuntimeTypesAreWritten() {
        // The time is written in a locale-dependent 12-hour form, so the default locale is pinned
        // to US and restored in finally.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(TimeTypeAdapter.FACTORY).create();
            String json = gson.toJson(Time.valueOf("13:05:00"));
            // 13:05:00 is written as 01:05:00 PM and read back as the same 24-hour value, and a
            // JSON null reads back as null.
            assertEquals("\"01:05:00 PM\"", json);
            assertEquals("13:05:00", gson.fromJson(json, Time.class).toString());
            assertNull(gson.fromJson("null", Time.class));

            // The wrapper gets the Base adapter, but the written object must still carry Derived's
            // level field.
            TypeAdapterRuntimeTypeWrapper wrapper = new TypeAdapterRuntimeTypeWrapper(gson, gson.getAdapter(Base.class), Base.class);
            Derived derived = new Derived();
            derived.name = "D7";
            derived.level = 3;
            JsonObject written = JsonParser.parseString(wrapper.toJson(derived)).getAsJsonObject();
            assertEquals("D7", written.get("name").getAsString());
            assertEquals(3, written.get("level").getAsInt());
            // Reading also goes through the wrapper, and only the base field is checked.
            assertEquals("B2", ((Base) wrapper.fromJson("{\"name\":\"B2\"}")).name);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            Locale.setDefault(before);
        }
    }
}
