package com.unicom.lock.requestbean;

/**
 * Reply to a verification-code request. Callers only check that the request succeeded, so no
 * field is read.
 */
public class RegistCodeBean {
}
