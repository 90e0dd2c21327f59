// Stand-in in stubs/ for ML Kit's DetectedObject (object detection is not rebuilt here).
package com.google.mlkit.vision.objects;

import android.graphics.Rect;

import java.util.List;

/**
 * Unlike ML Kit's DetectedObject, this stub has no tracking id.
 */
public class DetectedObject {
    private final Rect boundingBox;
    private final List<Label> labels;

    public DetectedObject(Rect boundingBox, List<Label> labels) {
        this.boundingBox = boundingBox;
        this.labels = labels;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public static class Label {
        private final String text;
        private final float confidence;

        public Label(String text, float confidence) {
            this.text = text;
            this.confidence = confidence;
        }

        public String getText() {
            return text;
        }

        public float getConfidence() {
            return confidence;
        }
    }
}
