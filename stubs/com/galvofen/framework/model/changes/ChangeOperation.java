// Stand-in for the platform's model change operation on one property value of a subject.
package com.galvofen.framework.model.changes;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

public abstract class ChangeOperation {
    private final URI _subject;
    private final URI _property;
    private final TypedLexicalValue _value;

    protected ChangeOperation(URI subject, URI property, TypedLexicalValue value) {
        _subject = subject;
        _property = property;
        _value = value;
    }

    public URI getSubject() {
        return _subject;
    }

    public URI getProperty() {
        return _property;
    }

    public TypedLexicalValue getValue() {
        return _value;
    }

    public String toString() {
        return getClass().getSimpleName() + "(" + _subject + " " + _property + " " + _value + ")";
    }
}
