package org.dortedor.object;

/**
 * Marker of the control objects (If, Loop, Print, Return ...).
 */
public interface I_ControlObject {}
