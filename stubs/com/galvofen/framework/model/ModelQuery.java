// Stand-in for the platform's model query: one triple pattern with ?_0 bound by uriParam.
package com.galvofen.framework.model;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelQuery {
    private static final Pattern FORM = Pattern.compile(
            "\\s*select\\s+(\\?\\w+)\\s+where\\s*\\(\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*\\)((?:\\s*using\\s+\\w+\\s+for\\s+<[^>]*>)*)\\s*");
    private static final Pattern USING = Pattern.compile("using\\s+(\\w+)\\s+for\\s+<([^>]*)>");

    private final String _name;
    private final String _select;
    private final String[] _pattern;
    private final Map _prefixes = new HashMap();
    private Object _param;

    public ModelQuery(String name, String query) {
        Matcher m = FORM.matcher(query);
        if (!m.matches()) {
            throw new IllegalArgumentException("Unsupported query " + name + ": " + query);
        }
        _name = name;
        _select = m.group(1);
        _pattern = new String[]{m.group(2), m.group(3), m.group(4)};
        Matcher u = USING.matcher(m.group(5));
        while (u.find()) {
            _prefixes.put(u.group(1), u.group(2));
        }
    }

    public void uriParam(Object uri) {
        _param = uri;
    }

    public String getSelectedVariable() {
        return _select;
    }

    /** The term at a position: a variable name, or the URI that a constant term or ?_0 stands for. */
    public String getTerm(int position) {
        String term = _pattern[position];
        if ("?_0".equals(term)) {
            return String.valueOf(_param);
        }
        if (term.startsWith("<") && term.endsWith(">")) {
            term = term.substring(1, term.length() - 1);
        }
        int colon = term.indexOf(':');
        if (colon > 0 && _prefixes.containsKey(term.substring(0, colon))) {
            return _prefixes.get(term.substring(0, colon)) + term.substring(colon + 1);
        }
        return term;
    }

    public boolean isVariable(int position) {
        return _pattern[position].startsWith("?") && !"?_0".equals(_pattern[position]);
    }
}
