// Stand-in for the ImgSel picker library's ImgSelConfig: how the picker looks and whether it crops.
package com.yuyh.library.imgsel;

public class ImgSelConfig {
    public final ImageLoader loader;
    public final boolean multiSelect;
    public final int maxNum;
    public final boolean needCamera;
    public final boolean needCrop;
    public final int aspectX, aspectY, outputX, outputY;
    public final String title;
    public final int titleColor, titleBgColor, statusBarColor, btnBgColor, btnTextColor, backResId;

    private ImgSelConfig(Builder b) {
        loader = b.loader;
        multiSelect = b.multiSelect;
        maxNum = b.maxNum;
        needCamera = b.needCamera;
        needCrop = b.needCrop;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        title = b.title;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        statusBarColor = b.statusBarColor;
        btnBgColor = b.btnBgColor;
        btnTextColor = b.btnTextColor;
        backResId = b.backResId;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean multiSelect = true, needCamera = true, needCrop;
        private int maxNum = 9, aspectX = 1, aspectY = 1, outputX = 400, outputY = 400;
        private String title;
        private int titleColor, titleBgColor, statusBarColor, btnBgColor, btnTextColor, backResId;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder btnBgColor(int color) {
            this.btnBgColor = color;
            return this;
        }

        public Builder btnTextColor(int color) {
            this.btnTextColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            this.backResId = resId;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
