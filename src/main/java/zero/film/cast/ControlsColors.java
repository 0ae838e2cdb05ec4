/*
 * Holds three int colours for the expanded Cast controls, set only through the nested Builder
 * because the constructor is private. A colour left unset stays 0.
 */
package zero.film.cast;

import java.io.Serializable;

public class ControlsColors implements Serializable {
    private int progressColor;
    private int thumbColor;
    private int textColor;

    private ControlsColors() {
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public static class Builder {
        /**
         * The Builder fills one instance, and build returns that same object each time, so setters
         * called after build still change it.
         */
        private final ControlsColors options = new ControlsColors();

        public ControlsColors build() {
            return options;
        }

        public Builder setProgressColor(int value) {
            options.progressColor = value;
            return this;
        }

        public Builder setThumbColor(int value) {
            options.thumbColor = value;
            return this;
        }

        public Builder setTextColor(int value) {
            options.textColor = value;
            return this;
        }
    }
}
