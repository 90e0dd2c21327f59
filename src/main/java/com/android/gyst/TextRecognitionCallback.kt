/*
 * Stores recognized text for one screenshot once its text recognition task succeeds, working in a
 * GlobalScope coroutine. It walks blocks, then lines, then elements, so each word-level element
 * becomes at most one LabelEntity of kind 0. Element text is resolved to a name ID through
 * LabelNameRepo, and a missing name is inserted with the element's recognized language. After the
 * walk, all entries are inserted together, and the screenshot is marked text-labeled and updated.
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
import com.google.mlkit.vision.text.Text
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TextRecognitionCallback(
        private val screenshot: Screenshot,
        private val labels: ArrayList<LabelEntity>
) : OnSuccessListener<Text> {
    override fun onSuccess(visionText: Text) {
        GlobalScope.launch {
            for (block in visionText.textBlocks) {
                for (line in block.lines) {
                    for (element in line.elements) {
                        val text = element.text
                        val box = element.boundingBox
                        val locale = element.recognizedLanguage
                        // The name is looked up before the box check, but a new name is inserted
                        // only when the element has a bounding box, so box-less elements leave no
                        // trace.
                        val nameEntity = LabelNameRepo.Companion.findByName(text)
                        if (nameEntity == null) {
                            if (box != null) {
                                val labelName = LabelNameEntity(text, locale)
                                val nameId = LabelNameRepo.Companion.insert(labelName)
                                val labelRect = LabelRect(box.left, box.top, box.right, box.bottom)
                                // Text labels have no confidence from the recognizer here, so each
                                // is stored with a fixed 1.0 and the element's own rectangle.
                                val labelEntity = LabelEntity(nameId, screenshot.ssId, 0, 1.0, labelRect)
                                labels.add(labelEntity)
                            }
                        } else {
                            if (box != null) {
                                val labelRect = LabelRect(box.left, box.top, box.right, box.bottom)
                                val labelEntity = LabelEntity(
                                        nameEntity.labelNameId, screenshot.ssId, 0, 1.0, labelRect
                                )
                                labels.add(labelEntity)
                            }
                        }
                    }
                }
            }
            // Even when no element had a box, the screenshot is still marked text-labeled.
            LabelRepo.Companion.insertLabels(labels)
            screenshot.isTextLabeled = true
            ScreenshotRepo.Companion.update(screenshot)
        }
    }
}
