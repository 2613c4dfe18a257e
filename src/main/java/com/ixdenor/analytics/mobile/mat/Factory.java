/*
 * Creates a T, which can throw FactoryException, or a no-op T.
 */
package com.ixdenor.analytics.mobile.mat;

public interface Factory<T> {
    T create() throws FactoryException;

    T createNoOp();
}
