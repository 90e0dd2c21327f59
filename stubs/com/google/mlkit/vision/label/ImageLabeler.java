// Stand-in in stubs/ for ML Kit's image labeler: ML Kit's model cannot run under Robolectric, so
// this labeler gives no labels.
package com.google.mlkit.vision.label;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public class ImageLabeler {
    public Task<List<ImageLabel>> process(InputImage image) {
        // Always an empty list here, unlike ML Kit, which runs its labeling model.
        return Tasks.forResult(Collections.<ImageLabel>emptyList());
    }
}
