/*
 * Stores ML Kit object detection results for one screenshot once its detection task succeeds,
 * using a GlobalScope coroutine. The detector returns objects, and each object has its own
 * classification labels. Each label text is resolved to a name ID through LabelNameRepo, inserting
 * a new name with locale "en" when none exists. All labels are saved in one insertLabels call,
 * then the screenshot is marked object-labeled and updated.
 */
package com.android.gyst

import com.android.gyst.data.LabelEntity
import com.android.gyst.data.LabelNameEntity
import com.android.gyst.data.LabelRect
import com.android.gyst.data.Screenshot
import com.android.gyst.data.store.LabelNameRepo
import com.android.gyst.data.store.LabelRepo
import com.android.gyst.data.store.ScreenshotRepo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.objects.DetectedObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ObjectDetectionCallback(
        private val screenshot: Screenshot,
        private val labels: ArrayList<LabelEntity>
) : OnSuccessListener<List<DetectedObject>> {
    override fun onSuccess(detectedObjects: List<DetectedObject>) {
        GlobalScope.launch {
            for (detectedObject in detectedObjects) {
                val box = detectedObject.boundingBox
                // Each classification label becomes its own LabelEntity of kind 1 that reuses the
                // object's bounding box. An object with two labels yields two rows with the same
                // rectangle, and an object with no labels yields none.
                for (label in detectedObject.labels) {
                    val text = label.text
                    val confidence = label.confidence
                    val nameEntity = LabelNameRepo.Companion.findByName(text)
                    if (nameEntity == null) {
                        val labelName = LabelNameEntity(text, "en")
                        val nameId = LabelNameRepo.Companion.insert(labelName)
                        val labelRect = LabelRect(box.left, box.top, box.right, box.bottom)
                        val labelEntity = LabelEntity(
                                nameId, screenshot.ssId, 1, confidence.toDouble(), labelRect
                        )
                        labels.add(labelEntity)
                    } else {
                        val labelRect = LabelRect(box.left, box.top, box.right, box.bottom)
                        val labelEntity = LabelEntity(
                                nameEntity.labelNameId, screenshot.ssId, 1, confidence.toDouble(), labelRect
                        )
                        labels.add(labelEntity)
                    }
                }
            }
            LabelRepo.Companion.insertLabels(labels)
            screenshot.isObjectLabeled = true
            ScreenshotRepo.Companion.update(screenshot)
        }
    }
}
