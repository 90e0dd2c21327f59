// Stand-in in stubs/ for ML Kit's object detector: ML Kit's model cannot run under Robolectric,
// so this detector finds no objects.
package com.google.mlkit.vision.objects;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public class ObjectDetector {
    public Task<List<DetectedObject>> process(InputImage image) {
        // Never finds an object, unlike ML Kit, which runs its detection model.
        return Tasks.forResult(Collections.<DetectedObject>emptyList());
    }
}
