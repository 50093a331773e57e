// Stand-in for the platform's change that adds a value to a property.
package com.galvofen.framework.model.changes;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

public class AddChange extends ChangeOperation {
    public AddChange(URI subject, URI property, TypedLexicalValue value) {
        super(subject, property, value);
    }
}
