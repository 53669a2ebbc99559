package org.dortedor.object.magic;

/**
 * Marker of the magic variables and constants.
 */
public interface I_Magic {}
