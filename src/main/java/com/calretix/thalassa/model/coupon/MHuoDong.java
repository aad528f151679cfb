package com.calretix.thalassa.model.coupon;

/**
 * Home-page activity pop-up. is_dismiss tells whether the user may close it.
 */
public class MHuoDong {
    private ImageBean image;
    private ScreenBean screen;
    private String target_link;
    private boolean is_dismiss;

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public void setScreen(ScreenBean screen) {
        this.screen = screen;
    }

    public String getTarget_link() {
        return target_link;
    }

    public void setTarget_link(String target_link) {
        this.target_link = target_link;
    }

    public boolean getIs_dismiss() {
        return is_dismiss;
    }

    public void setIs_dismiss(boolean is_dismiss) {
        this.is_dismiss = is_dismiss;
    }

    /**
     * Size and address of the pop-up image (x, y in design pixels).
     */
    public static class ImageBean {
        private int x;
        private int y;
        private String url;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The design screen the image was laid out for; only its width x is read.
     */
    public static class ScreenBean {
        private int x;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }
    }
}
