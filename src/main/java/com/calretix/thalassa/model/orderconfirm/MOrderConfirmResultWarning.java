/*
 * Holds a warning with an active flag, title, message and a list of buttons, each a name and a
 * type. It only stores values, and nothing here defines which type values exist or what they do.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;
import java.util.List;

public class MOrderConfirmResultWarning implements Serializable {

    /**
     * active is a primitive boolean, so a warning that never had it set reads as inactive.
     */
    private boolean active;
    private String title;
    private String msg;
    private List<ButtonsBean> buttons;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    /**
     * Implements Serializable too, so a warning whose buttons list is itself serializable, as
     * ArrayList is, can be written whole.
     */
    public static class ButtonsBean implements Serializable {

        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
