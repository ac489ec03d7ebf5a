// Stand-in for the old (4.x) Umeng social SDK's SocializeConfig (only the location switch).
package com.umeng.socialize.bean;

public class SocializeConfig {
    private boolean defaultShareLocation = true;

    public void setDefaultShareLocation(boolean share) {
        defaultShareLocation = share;
    }
}
