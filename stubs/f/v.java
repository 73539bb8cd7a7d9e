// Stand-in for the HTTP client's media type: parses "type/subtype; name=value; ...".
package f;

public final class v {
    private static final String TOKEN = "[A-Za-z0-9!#$%&'*+.^_`|~-]+";

    public final String text;
    /** The charset parameter, or null when there is none. */
    public final String b_4;

    private v(String text, String charset) {
        this.text = text;
        this.b_4 = charset;
    }

    /** Parses a media type; throws IllegalArgumentException when the text is not one. */
    public static v a(String text) {
        String[] parts = text.split(";", -1);
        if (!parts[0].trim().matches(TOKEN + "/" + TOKEN)) {
            throw new IllegalArgumentException("Not a media type: \"" + text + '"');
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String param = parts[i].trim();
            int eq = param.indexOf('=');
            if (param.isEmpty()) {
                continue;
            }
            if (eq <= 0) {
                throw new IllegalArgumentException("Bad parameter in \"" + text + '"');
            }
            if (param.substring(0, eq).trim().equalsIgnoreCase("charset")) {
                // A quoted value loses its quotes.
                charset = param.substring(eq + 1).trim().replaceAll("^\"(.*)\"$", "$1");
            }
        }
        return new v(text, charset);
    }

    @Override
    public String toString() {
        return text;
    }
}
