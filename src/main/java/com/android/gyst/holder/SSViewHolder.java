/*
 * Binds one screenshot to a RecyclerView cell. The image file is loaded with Picasso at a third of
 * its pixel size and center-cropped, and the cell gets the given click listener and a capture-time
 * caption. The size comes from the stored width and height, or from the file itself when either is
 * negative. The constructor reserves a third of the screen height for the image, for example 800
 * px on a 2400 px tall screen.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.ViewIds;
import com.android.gyst.data.Screenshot;
import com.android.gyst.util.DisplayMetrics2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Date;

public final class SSViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    public SSViewHolder(View v) {
        super(v);
        rootView = v;
        ImageView iv = (ImageView) v.findViewById(ViewIds.iv);
        iv.setMinimumHeight(DisplayMetrics2.ImageSizeReader.getScreenHeight() / 3);
    }

    public final void bind(Screenshot ss, View.OnClickListener listener) {
        // Zero passes this check, so a 0x0 record still takes this branch and resizes to 1x1
        // through the Math.max floor.
        if (ss.getWidth() >= 0 && ss.getHeight() >= 0) {
            RequestCreator requestCreator = Picasso.get().load(new File(ss.getLocalPath()));
            // The arguments are a third of the stored size, so a 1080x2400 screenshot gives 360
            // and 800, and at least 1, which the loader needs.
            requestCreator.resize(Math.max(1, ss.getWidth() / 3), Math.max(1, ss.getHeight() / 3));
            requestCreator.centerCrop();
            requestCreator.into((ImageView) rootView.findViewById(ViewIds.iv));
        } else {
            // Negative dimensions: read them from the image file
            File file = new File(ss.getLocalPath());
            DisplayMetrics2 imageSizeReader = DisplayMetrics2.ImageSizeReader;
            // The first entry is used as the width and the second as the height, and each is
            // divided by three like the stored values.
            Integer[] dimensions = imageSizeReader.getImageSize(file.getAbsolutePath());
            RequestCreator requestCreator = Picasso.get().load(file);
            requestCreator.resize(Math.max(1, dimensions[0].intValue() / 3), Math.max(1, dimensions[1].intValue() / 3));
            requestCreator.centerCrop();
            requestCreator.into((ImageView) rootView.findViewById(ViewIds.iv));
        }
        rootView.setOnClickListener(listener);
        TextView tv = (TextView) rootView.findViewById(ViewIds.tv);
        // capturedAt is read as milliseconds since the epoch and shown in Date's default format
        // and the device time zone.
        tv.setText(new Date(ss.getCapturedAt()).toString());
    }
}
