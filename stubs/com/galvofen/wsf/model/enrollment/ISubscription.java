// Stand-in for the platform's subscription model interface.
package com.galvofen.wsf.model.enrollment;

import com.galvofen.wsf.model.IThing;

public interface ISubscription extends IThing {
    IEnrollment getSubscribedEnrollment();

    IThing getSubscribedChannel();

    IThing getSubscribedRole();

    IThing getSubscribedUser();
}
