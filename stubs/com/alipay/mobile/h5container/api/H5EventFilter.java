/*
 * Stand-in for the H5 container's event filter: the set of JS actions a plugin handles.
 */
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public Set<String> getActions() {
        return actions;
    }
}
