/*
 * Stand-in for the cross-promotion SDK's reward, which is not here; the stand-in hands none out.
 */
package com.zalvavex.cpb.model;

public class Reward {
}
