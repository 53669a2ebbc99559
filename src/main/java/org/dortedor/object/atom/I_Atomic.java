package org.dortedor.object.atom;

import org.dortedor.object.I_Object;

/**
 * Marks atomic values: Bool, Nil, the numbers, Char and Str.
 */
public interface I_Atomic extends I_Object {}
