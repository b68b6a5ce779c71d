// Stand-in for Codename One's XMLParser (com.codename1.xml.XMLParser).
package x1;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A small XML/HTML tokenizer that reports what it reads to hooks for subclasses: startTag,
 * attribute, textElement, endTag and notifyError. Runs of white space in text become one space,
 * entities are decoded, comments and declarations are skipped. HTML void tags (br, img ...) end
 * where they start.
 */
public class XMLParser {

    public static final int ERROR_UNEXPECTED_END = 1;
    public static final int ERROR_MISMATCHED_TAG = 2;
    public static final int ERROR_UNCLOSED_TAG = 3;

    private static final String VOID_TAGS = " br hr img input meta link area base col embed param source track wbr ";

    private String doc;
    private int pos;

    /**
     * Called for each opening tag; returning false skips the tag with its content (no endTag
     * follows).
     */
    protected boolean startTag(String tag) {
        return true;
    }

    /**
     * Called after startTag for each attribute of the tag.
     */
    protected void attribute(String name, String value, String tag) {
    }

    protected void textElement(String text) {
    }

    protected void endTag(String tag) {
    }

    protected void notifyError(int errorId, String description, String tag, String attribute, String value) {
    }

    /**
     * Unlike Codename One's XMLParser, whose parse builds and returns an Element tree, this stub
     * returns nothing and only reports what it reads through the hook methods.
     */
    public void parse(Reader reader) throws IOException {
        StringBuilder all = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            all.append(buffer, 0, n);
        }
        doc = all.toString();
        pos = 0;
        Deque<String> open = new ArrayDeque<>();
        while (pos < doc.length()) {
            if (doc.charAt(pos) != '<') {
                int end = doc.indexOf('<', pos);
                end = end < 0 ? doc.length() : end;
                String text = decode(doc.substring(pos, end)).replaceAll("\\s+", " ");
                pos = end;
                if (!text.trim().isEmpty()) {
                    textElement(text);
                }
            } else if (doc.startsWith("<!--", pos)) {
                skipPast("-->");
            } else if (doc.startsWith("<!", pos) || doc.startsWith("<?", pos)) {
                skipPast(">");
            } else if (doc.startsWith("</", pos)) {
                int end = doc.indexOf('>', pos);
                if (end < 0) {
                    notifyError(ERROR_UNEXPECTED_END, "Unexpected end inside a closing tag", null, null, null);
                    return;
                }
                String tag = doc.substring(pos + 2, end).trim();
                pos = end + 1;
                if (open.contains(tag)) {
                    // tags left open inside this one end with it
                    String top;
                    do {
                        top = open.pop();
                        endTag(top);
                    } while (!top.equals(tag));
                } else {
                    notifyError(ERROR_MISMATCHED_TAG, "Closing tag without opening tag: " + tag, tag, null, null);
                }
            } else if (!readTag(open)) {
                return;
            }
        }
        if (!open.isEmpty()) {
            notifyError(ERROR_UNCLOSED_TAG, "Unclosed tag: " + open.peek(), open.peek(), null, null);
        }
    }

    /**
     * Reads an opening tag at pos; false when the document ends inside it.
     */
    private boolean readTag(Deque<String> open) {
        int end = tagEnd(pos);
        if (end < 0) {
            notifyError(ERROR_UNEXPECTED_END, "Unexpected end inside a tag", null, null, null);
            return false;
        }
        String body = doc.substring(pos + 1, end).trim();
        pos = end + 1;
        boolean selfClosing = body.endsWith("/");
        if (selfClosing) {
            body = body.substring(0, body.length() - 1).trim();
        }
        int nameEnd = 0;
        while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) {
            nameEnd++;
        }
        String tag = body.substring(0, nameEnd);
        if (!startTag(tag)) {
            if (!selfClosing && !isVoid(tag)) {
                skipElement(tag);
            }
            return true;
        }
        readAttributes(tag, body.substring(nameEnd));
        if (selfClosing || isVoid(tag)) {
            endTag(tag);
        } else {
            open.push(tag);
        }
        return true;
    }

    private void readAttributes(String tag, String rest) {
        int i = 0;
        while (i < rest.length()) {
            while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            int nameStart = i;
            while (i < rest.length() && rest.charAt(i) != '=' && !Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            String name = rest.substring(nameStart, i);
            if (name.isEmpty()) {
                break;
            }
            while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
            String value = "";
            if (i < rest.length() && rest.charAt(i) == '=') {
                i++;
                while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                    i++;
                }
                if (i < rest.length() && (rest.charAt(i) == '"' || rest.charAt(i) == '\'')) {
                    char quote = rest.charAt(i);
                    int close = rest.indexOf(quote, i + 1);
                    close = close < 0 ? rest.length() : close;
                    value = rest.substring(i + 1, close);
                    i = close + 1;
                } else {
                    int valueStart = i;
                    while (i < rest.length() && !Character.isWhitespace(rest.charAt(i))) {
                        i++;
                    }
                    value = rest.substring(valueStart, i);
                }
            }
            attribute(name, decode(value), tag);
        }
    }

    /**
     * The index of the '>' that ends the tag starting at start, skipping quoted attribute values.
     */
    private int tagEnd(int start) {
        char quote = 0;
        for (int i = start + 1; i < doc.length(); i++) {
            char c = doc.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves pos past the end of the element tag, whose opening tag was just read.
     */
    private void skipElement(String tag) {
        int depth = 1;
        while (depth > 0 && pos < doc.length()) {
            int next = doc.indexOf('<', pos);
            if (next < 0) {
                pos = doc.length();
                return;
            }
            int end = tagEnd(next);
            if (end < 0) {
                pos = doc.length();
                return;
            }
            String body = doc.substring(next + 1, end).trim();
            pos = end + 1;
            if (body.startsWith("/")) {
                if (body.substring(1).trim().equals(tag)) {
                    depth--;
                }
            } else if (!body.endsWith("/") && body.split("\\s", 2)[0].equals(tag)) {
                depth++;
            }
        }
    }

    private void skipPast(String marker) {
        int end = doc.indexOf(marker, pos);
        pos = end < 0 ? doc.length() : end + marker.length();
    }

    private static boolean isVoid(String tag) {
        return VOID_TAGS.contains(" " + tag.toLowerCase() + " ");
    }

    private static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i) : -1;
            String entity = semi > i + 1 && semi - i <= 10 ? text.substring(i + 1, semi) : null;
            String decoded = entity == null ? null : entity(entity);
            if (decoded == null) {
                out.append(c);
                i++;
            } else {
                out.append(decoded);
                i = semi + 1;
            }
        }
        return out.toString();
    }

    private static String entity(String name) {
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                try {
                    if (name.startsWith("#x") || name.startsWith("#X")) {
                        return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                    }
                    if (name.startsWith("#")) {
                        return new String(Character.toChars(Integer.parseInt(name.substring(1))));
                    }
                } catch (IllegalArgumentException ex) {
                    return null;
                }
                return null;
        }
    }
}
