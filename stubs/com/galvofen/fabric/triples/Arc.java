// Stand-in for the platform's RDF triple (subject, predicate, object), equal by value.
package com.galvofen.fabric.triples;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.util.Objects;

public final class Arc {
    private final CUri _subject;
    private final CUri _predicate;
    private final TypedLexicalValue _object;

    private Arc(CUri subject, CUri predicate, TypedLexicalValue object) {
        _subject = subject;
        _predicate = predicate;
        _object = object;
    }

    public static Arc create(CUri subject, CUri predicate, TypedLexicalValue object) {
        return new Arc(subject, predicate, object);
    }

    public CUri getSubject() {
        return _subject;
    }

    public CUri getPredicate() {
        return _predicate;
    }

    public TypedLexicalValue getObject() {
        return _object;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Arc)) {
            return false;
        }
        Arc a = (Arc) o;
        return _subject.equals(a._subject) && _predicate.equals(a._predicate) && _object.equals(a._object);
    }

    public int hashCode() {
        return Objects.hash(_subject, _predicate, _object);
    }
}
