/*
 * Holds integer status codes: 0 for success, 1 for failure, and 100 to 102 for items not found.
 */
package com.tortatix.tiger.module.netcheck.bean;

/**
 * Server API Info
 */
public class ConfigCode {
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int GAME_NOT_EXIST = 100;
    public static final int PROBLEM_NOT_EXIST = 101;
    public static final int SYSTEM_TYPE_NOT_EXIST = 102;
}
