// Stand-in for the platform's base model interface.
package com.galvofen.wsf.model;

public interface IThing {
    String getId();
}
