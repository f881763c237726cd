// Stand-in for the unpublished com.hjq.base library: null-safe Bundle readers.
package com.hjq.base.action;

import android.os.Bundle;

import java.io.Serializable;

/** Reads values from {@link #getBundle()}, with defaults when it or the key is absent. */
public interface BundleAction {

    Bundle getBundle();

    default int getInt(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? 0 : bundle.getInt(name, 0);
    }

    default boolean getBoolean(String name) {
        Bundle bundle = getBundle();
        return bundle != null && bundle.getBoolean(name, false);
    }

    default String getString(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(name);
    }

    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }
}
