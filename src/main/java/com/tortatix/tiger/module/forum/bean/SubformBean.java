package com.tortatix.tiger.module.forum.bean;

import java.io.Serializable;

/**
 * Part of ForumDisplayFlow; nothing reads its fields.
 */
public class SubformBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
