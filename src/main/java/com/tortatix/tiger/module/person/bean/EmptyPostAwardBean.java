/*
 * Fieldless type, usable where a body or result carries no data.
 */
package com.tortatix.tiger.module.person.bean;

public class EmptyPostAwardBean {
}
