// Stand-in for the platform's enrollment model interface.
package com.galvofen.wsf.model.enrollment;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.ISubscribableService;

public interface IEnrollment extends IThing {
    ISubscribableService getEnrolledService();

    IThing getEnrolledOrganization();
}
