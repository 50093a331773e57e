// Stand-in for the platform's policy engine error.
package com.galvofen.wsf.engine.policy;

public class PolicyException extends Exception {
}
