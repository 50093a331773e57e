// Stand-in for the platform's report of why model changes failed.
package com.galvofen.wsf.modelstore.changes;

import java.util.List;

public class FailedToApplyModelChangesReport {
    private final List _causes;

    public FailedToApplyModelChangesReport(List causes) {
        _causes = causes;
    }

    public List getFailedAssertionCauses() {
        return _causes;
    }
}
