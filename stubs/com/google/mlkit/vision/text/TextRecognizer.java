// Replacement in stubs/ for ML Kit's text recognizer: it hands the image file to Tesseract
// (Debian's tesseract-ocr with English data) and returns each word with its box.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TextRecognizer {

    public Task<Text> process(InputImage image) {
        try {
            // The work runs on the calling thread, and the Task is already complete when it is
            // returned, unlike ML Kit, which recognizes in the background.
            return Tasks.forResult(recognize(image));
        } catch (IOException | InterruptedException e) {
            return Tasks.forException(e);
        }
    }

    private static Text recognize(InputImage image) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("tesseract", image.getFile().getPath(), "stdout", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Text text = new Text();
        Map<String, Text.TextBlock> blocks = new HashMap<>();
        Map<String, Text.Line> lines = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String row;
            reader.readLine(); // column names
            while ((row = reader.readLine()) != null) {
                // level page block paragraph line word left top width height confidence text
                String[] cols = row.split("\t");
                if (cols.length < 12 || !"5".equals(cols[0]) || cols[11].trim().isEmpty()) {
                    continue;
                }
                String blockKey = cols[2];
                Text.TextBlock block = blocks.get(blockKey);
                if (block == null) {
                    block = new Text.TextBlock();
                    blocks.put(blockKey, block);
                    text.getTextBlocks().add(block);
                }
                String lineKey = cols[2] + "/" + cols[3] + "/" + cols[4];
                Text.Line line = lines.get(lineKey);
                if (line == null) {
                    line = new Text.Line();
                    lines.put(lineKey, line);
                    block.getLines().add(line);
                }
                int left = Integer.parseInt(cols[6]);
                int top = Integer.parseInt(cols[7]);
                Rect box = new Rect(left, top, left + Integer.parseInt(cols[8]), top + Integer.parseInt(cols[9]));
                // The language is always "en" here, whereas ML Kit reports the language it
                // recognized.
                line.getElements().add(new Text.Element(cols[11].trim(), box, "en"));
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException("tesseract failed on " + image.getFile());
        }
        return text;
    }
}
