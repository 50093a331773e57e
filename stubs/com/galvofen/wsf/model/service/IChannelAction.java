// Stand-in for the platform's channel action model interface; its id is the action id.
package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;

public interface IChannelAction extends IThing {
}
