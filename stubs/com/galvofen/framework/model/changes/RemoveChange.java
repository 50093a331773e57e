// Stand-in for the platform's change that removes one value of a property.
package com.galvofen.framework.model.changes;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

public class RemoveChange extends ChangeOperation {
    public RemoveChange(URI subject, URI property, TypedLexicalValue value) {
        super(subject, property, value);
    }
}
