// Stand-in for the platform's effective policy: an ordered list of assertions.
package com.galvofen.wsf.engine.policy;

import java.util.ArrayList;
import java.util.List;

public class Policy {
    private final List _assertions = new ArrayList();

    public int getAssertionCount() {
        return _assertions.size();
    }

    public Assertion getAssertionAt(int index) {
        return (Assertion) _assertions.get(index);
    }

    public void addAssertion(Assertion assertion) {
        _assertions.add(assertion);
    }
}
