// Stand-in for the platform's application model interface.
package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;

public interface IApplication extends IThing {
    IThing getParentSuite();
}
