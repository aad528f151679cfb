/*
 * Plain holder for three strings, access_id, policy and signature, filled through setters. Nothing
 * here validates or combines them, and each stays null until its setter runs, so callers must
 * check that all three are set before use.
 */
package com.calretix.thalassa.model.utils;

/**
 * OSS upload form settings, read from "oss_conf" of the reply.
 */
public class OssConfig {
    private String access_id;
    private String policy;
    private String signature;

    public String getAccess_id() {
        return access_id;
    }

    public void setAccess_id(String access_id) {
        this.access_id = access_id;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
