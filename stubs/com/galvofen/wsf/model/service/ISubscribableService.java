// Stand-in for the platform's subscribable service model interface.
package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;

import java.util.Collection;

public interface ISubscribableService extends IThing {
    IApplication getParentApplication();

    /** The service's IChannelActions. */
    Collection getChannelActions();
}
