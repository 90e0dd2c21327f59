// Stand-in in stubs/ for ML Kit's ImageLabeling entry point.
package com.google.mlkit.vision.label;

import com.google.mlkit.vision.label.defaults.ImageLabelerOptions;

public final class ImageLabeling {
    private ImageLabeling() {
    }

    public static ImageLabeler getClient(ImageLabelerOptions options) {
        // The options are ignored here, unlike ML Kit.
        return new ImageLabeler();
    }
}
