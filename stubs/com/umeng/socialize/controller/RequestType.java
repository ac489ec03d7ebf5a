// Stand-in for the old (4.x) Umeng social SDK's RequestType.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL, ANALYTICS
}
