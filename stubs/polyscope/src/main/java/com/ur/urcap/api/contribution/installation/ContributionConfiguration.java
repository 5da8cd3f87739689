// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution.installation;

public interface ContributionConfiguration {
}
