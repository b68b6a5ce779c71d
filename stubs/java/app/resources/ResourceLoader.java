// Stand-in for Codename One's Resources (com.codename1.ui.util.Resources).
package app.resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import ui.Bitmap;

/**
 * A theme resource: a classpath folder named like the resource (without the leading slash)
 * holding images/&lt;image name&gt; (PNG) and l10n/&lt;bundle&gt;_&lt;lang&gt;.properties (UTF-8).
 */
public class ResourceLoader {

    private static ResourceLoader global;

    private final String folder;

    private ResourceLoader(String name) {
        String n = name.startsWith("/") ? name.substring(1) : name;
        this.folder = n.endsWith(".res") ? n.substring(0, n.length() - 4) : n;
    }

    /** Opens the resource of the given name (it need not exist; missing entries read as absent). */
    public static ResourceLoader open(String name) {
        return new ResourceLoader(name);
    }

    /** The global resource, the theme opened first. */
    public static ResourceLoader getInstance() {
        return global;
    }

    public static ResourceLoader getDefault() {
        return getInstance();
    }

    public static void setGlobal(ResourceLoader resources) {
        global = resources;
    }

    public String getName() {
        return folder;
    }

    private InputStream stream(String path) {
        return ResourceLoader.class.getResourceAsStream("/" + folder + "/" + path);
    }

    /** The image of that name (also tried with ".png"), or null when it is missing. */
    public Bitmap getImage(String name) {
        if (name == null) {
            return null;
        }
        for (String candidate : new String[] {name, name + ".png"}) {
            try (InputStream in = stream("images/" + candidate)) {
                if (in != null) {
                    byte[] data = readAll(in);
                    Bitmap b = Bitmap.fromBytes(data, 0, data.length);
                    return new Bitmap(name, b.getWidth(), b.getHeight());
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public Bitmap loadBitmap(String name) {
        return getImage(name);
    }

    /** The localization bundle for the language; empty when the file is missing. */
    public Hashtable<String, String> getLocalization(String bundle, String language) {
        Hashtable<String, String> table = new Hashtable<>();
        try (InputStream in = stream("l10n/" + bundle + "_" + language + ".properties")) {
            if (in != null) {
                Properties p = new Properties();
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : p.stringPropertyNames()) {
                    table.put(key, p.getProperty(key));
                }
            }
        } catch (IOException e) {
            logging.Logger.error(e);
        }
        return table;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
