package org.dortedor.object.pseudo;

/**
 * Marker of placeholders that are replaced by their value when a call runs (this, cur, each, the
 * magic getters).
 */
public interface I_ObjToReplace {}
