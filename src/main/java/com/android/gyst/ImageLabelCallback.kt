/*
 * Stores ML Kit image labels for one screenshot once its labeling task succeeds. The work runs in
 * a GlobalScope coroutine. Each label text is looked up in LabelNameRepo and inserted as a new
 * name with locale "en" if missing. A LabelEntity of kind 2, with the label's confidence and a
 * zero rectangle, then goes into the passed list. After the loop, all entries are inserted in one
 * call and the screenshot is marked image-labeled and updated, so later passes skip it.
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
import com.google.mlkit.vision.label.ImageLabel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ImageLabelCallback(
        private val screenshot: Screenshot,
        private val labels: ArrayList<LabelEntity>
) : OnSuccessListener<List<ImageLabel>> {
    override fun onSuccess(imageLabels: List<ImageLabel>) {
        GlobalScope.launch {
            for (label in imageLabels) {
                val text = label.text
                val confidence = label.confidence
                val nameEntity = LabelNameRepo.Companion.findByName(text)
                if (nameEntity == null) {
                    val labelName = LabelNameEntity(text, "en")
                    // image labels carry no bounding box
                    val labelRect = LabelRect(0, 0, 0, 0)
                    val nameId = LabelNameRepo.Companion.insert(labelName)
                    val labelEntity = LabelEntity(nameId, screenshot.ssId, 2, confidence.toDouble(), labelRect)
                    labels.add(labelEntity)
                } else {
                    val labelRect = LabelRect(0, 0, 0, 0)
                    val labelEntity = LabelEntity(
                            nameEntity.labelNameId, screenshot.ssId, 2, confidence.toDouble(), labelRect
                    )
                    labels.add(labelEntity)
                }
            }
            // An empty result still inserts an empty list and sets the flag, so the screenshot is
            // not labeled again.
            LabelRepo.Companion.insertLabels(labels)
            screenshot.isImageLabeled = true
            ScreenshotRepo.Companion.update(screenshot)
        }
    }
}
