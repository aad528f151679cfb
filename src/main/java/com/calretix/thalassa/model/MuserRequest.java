/*
 * Request body pairing a phone number with a password, both as plain text with no checks here, so
 * any validation must happen before the setters are called.
 */
package com.calretix.thalassa.model;

public class MuserRequest {
    private String cell_phone;
    private String password;

    public String getCell_phone() {
        return cell_phone;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
