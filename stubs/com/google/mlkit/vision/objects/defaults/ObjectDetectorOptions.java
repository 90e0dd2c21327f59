// Stand-in in stubs/ for ML Kit's object detector options; the stand-in detector reads none.
package com.google.mlkit.vision.objects.defaults;

public class ObjectDetectorOptions {
    public static final int SINGLE_IMAGE_MODE = 2;

    /**
     * Every setter here ignores its argument and build gives blank options, unlike ML Kit, which
     * keeps them.
     */
    public static class Builder {
        public Builder setDetectorMode(int mode) {
            return this;
        }

        public Builder enableMultipleObjects() {
            return this;
        }

        public Builder enableClassification() {
            return this;
        }

        public ObjectDetectorOptions build() {
            return new ObjectDetectorOptions();
        }
    }
}
