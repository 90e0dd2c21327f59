// Stand-in in stubs/ for ML Kit's ObjectDetection entry point.
package com.google.mlkit.vision.objects;

import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

public final class ObjectDetection {
    private ObjectDetection() {
    }

    public static ObjectDetector getClient(ObjectDetectorOptions options) {
        // The options are ignored here, unlike ML Kit.
        return new ObjectDetector();
    }
}
