// Stand-in for the Meiqia customer-service SDK routing rule.
package com.meiqia.core;

public enum MQScheduleRule {
    REDIRECT_NONE,
    REDIRECT_GROUP,
    REDIRECT_ENTERPRISE
}
