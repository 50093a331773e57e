// Stand-in for the platform's failure of a set of model changes, with its report.
package com.galvofen.wsf.modelstore;

import com.galvofen.wsf.modelstore.changes.FailedToApplyModelChangesReport;

public class ApplyModelChangesFailure extends RuntimeException {
    private final FailedToApplyModelChangesReport _report;

    public ApplyModelChangesFailure(FailedToApplyModelChangesReport report) {
        super("Failed to apply model changes: " + report.getFailedAssertionCauses());
        _report = report;
    }

    public FailedToApplyModelChangesReport getFailedToApplyModelChangesReport() {
        return _report;
    }
}
