package com.calretix.thalassa.model;

/**
 * Reply of a successful registration. The screen only checks that it parses; no field is read.
 */
public class MLogin {
}
