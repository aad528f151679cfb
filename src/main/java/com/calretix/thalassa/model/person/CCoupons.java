package com.calretix.thalassa.model.person;

/**
 * Sent as JSON in the "spus" parameter of NetWorkFun.getCoupons. No caller reads or sets any
 * member yet, so it has none.
 */
public class CCoupons {

}
