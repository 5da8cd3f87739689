// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution;

public interface ContributionProvider<T> {
    T get();
}
