// Stand-in for the platform's change that replaces all values of a property with one.
package com.galvofen.framework.model.changes;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

public class ModifyChange extends ChangeOperation {
    public ModifyChange(URI subject, URI property, TypedLexicalValue value) {
        super(subject, property, value);
    }
}
