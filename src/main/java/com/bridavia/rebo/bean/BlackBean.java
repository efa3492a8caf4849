/*
 * Blacklist user entry: a UserBean subclass that adds only its own serialization version id.
 */
package com.bridavia.rebo.bean;

/**
 * 黑名单用户信息
 */
public class BlackBean extends UserBean {

    private static final long serialVersionUID = -5644408669774650377L;

}
