// Stand-in in stubs/ for ML Kit's image labeler options; the stand-in labeler reads none.
package com.google.mlkit.vision.label.defaults;

public class ImageLabelerOptions {
    public static class Builder {
        public Builder setConfidenceThreshold(float threshold) {
            // The threshold is dropped here, unlike ML Kit, which applies it.
            return this;
        }

        public ImageLabelerOptions build() {
            return new ImageLabelerOptions();
        }
    }
}
