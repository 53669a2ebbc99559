package org.dortedor.object.atom;

/**
 * Marks decimal numbers (Dec, Float), the counterpart of I_Integer.
 */
public interface I_Decimal extends I_AtomicValue {}
