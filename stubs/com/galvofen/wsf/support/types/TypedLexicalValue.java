// Stand-in for the platform's RDF object value: a lexical form with a datatype or a language.
package com.galvofen.wsf.support.types;

import java.util.Objects;

public final class TypedLexicalValue {
    /** The one type that marks a value as a resource, whose lexical form is its URI. */
    public static final String RESOURCE_TYPE = "http://www.w3.org/2000/01/rdf-schema#Resource";

    private final String _type;
    private final String _lexicalForm;
    private final String _language;

    private TypedLexicalValue(String type, String lexicalForm, String language) {
        _type = type;
        _lexicalForm = lexicalForm;
        _language = language;
    }

    /** Empty type and language count as absent. */
    public static TypedLexicalValue create(String type, String lexicalForm, String language) {
        return new TypedLexicalValue(emptyToNull(type), lexicalForm, emptyToNull(language));
    }

    public static TypedLexicalValue forResource(String uri) {
        return new TypedLexicalValue(RESOURCE_TYPE, uri, null);
    }

    private static String emptyToNull(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    public String getType() {
        return _type;
    }

    public String getLexicalForm() {
        return _lexicalForm;
    }

    public String getLanguage() {
        return _language;
    }

    public boolean isResource() {
        return RESOURCE_TYPE.equals(_type);
    }

    public boolean equals(Object o) {
        if (!(o instanceof TypedLexicalValue)) {
            return false;
        }
        TypedLexicalValue v = (TypedLexicalValue) o;
        return Objects.equals(_type, v._type) && Objects.equals(_lexicalForm, v._lexicalForm)
                && Objects.equals(_language, v._language);
    }

    public int hashCode() {
        return Objects.hash(_type, _lexicalForm, _language);
    }

    public String toString() {
        if (isResource()) {
            return "<" + _lexicalForm + ">";
        }
        return "\"" + _lexicalForm + "\"" + (_type != null ? "^^" + _type : "") + (_language != null ? "@" + _language : "");
    }
}
