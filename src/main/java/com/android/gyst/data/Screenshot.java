/*
 * Represents one stored screenshot: file path, name, capture time, pixel size, an optional source
 * string, and three flags recording which kinds of labelling have run. It serves as a typed list
 * item, is serialisable, and sorts newest first. equals and hashCode rest only on path, name,
 * capture time, width and height. ssId, source and the flags do not affect identity.
 */
package com.android.gyst.data;

import com.android.gyst.adapter.ScreenshotAdapter;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Screenshot implements TypedItem, Serializable, Comparable<Screenshot> {

  /**
   * Remains 0 until setSsId is called; the constructor never assigns it.
   */
  private long ssId;

  /**
   * All three flags start false and are set independently, so a screenshot can be text-labelled
   * without being image- or object-labelled.
   */
  private boolean isTextLabeled;
  private boolean isImageLabeled;
  private boolean isObjectLabeled;
  @Nullable
  private String source;

  @NotNull
  private final String localPath;
  @NotNull
  private final String name;
  private final long capturedAt;
  private int width;
  private int height;

  @Override
  public int getItemType() {
    return ScreenshotAdapter.Companion.getTypeScreenshot();
  }

  /**
   * Orders screenshots newest first.
   */
  @Override
  public int compareTo(Screenshot other) {
      // Compares other against this, which reverses the natural order. If this was captured at 200
      // and other at 100, the result is -1, so this sorts first. Equal capture times give 0 even
      // when other fields differ, so a 0 result does not imply equals.
      long otherCapturedAt = other.capturedAt;
      long ownCapturedAt = this.capturedAt;
      return otherCapturedAt < ownCapturedAt ? -1 : (otherCapturedAt > ownCapturedAt ? 1 : 0);
    }

  public final long getCapturedAt() {
    return this.capturedAt;
  }

  public final int getHeight() {
    return this.height;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  @NotNull
  public final String getLocalPath() {
    return this.localPath;
  }

  @NotNull
  public final String getName() {
    return this.name;
  }

  @Nullable
  public final String getSource() {
    return this.source;
  }

  public final void setSource(@Nullable String source) {
    this.source = source;
  }

  public final long getSsId() {
    return this.ssId;
  }

  public final void setSsId(long ssId) {
    this.ssId = ssId;
  }

  public final int getWidth() {
    return this.width;
  }

  public final void setWidth(int width) {
    this.width = width;
  }

  /**
   * ssId, source and the three flags keep their defaults (0, null, false) and must be set through
   * their setters afterwards.
   */
  public Screenshot(@NotNull String localPath, @NotNull String name, long capturedAt, int width, int height) {
    this.localPath = localPath;
    this.name = name;
    this.capturedAt = capturedAt;
    this.width = width;
    this.height = height;
  }

  /**
   * Returns true only for a non-null, non-empty source; null and "" both give false. The closing
   * XOR with true simply negates isEmpty.
   */
  public final boolean hasSource() {
    CharSequence sourceText = (CharSequence)this.source;
    boolean isEmpty;
    if (sourceText != null && sourceText.length() != 0) {
      isEmpty = false;
    } else {
      isEmpty = true;
    }

    return isEmpty ^ true;
  }

  public final boolean isImageLabeled() {
    return this.isImageLabeled;
  }

  public final void setImageLabeled(boolean isImageLabeled) {
    this.isImageLabeled = isImageLabeled;
  }

  public final boolean isObjectLabeled() {
    return this.isObjectLabeled;
  }

  public final void setObjectLabeled(boolean isObjectLabeled) {
    this.isObjectLabeled = isObjectLabeled;
  }

  /**
   * Width and height have setters. Changing them after a Screenshot is placed in a hash set or
   * used as a map key changes both its equality and its hash code.
   */
  public boolean equals(@Nullable Object other) {
    if (this != other) {
        if (other instanceof Screenshot) {
            Screenshot that = (Screenshot)other;
            if (Intrinsics.areEqual(this.localPath, that.localPath) &&
                    Intrinsics.areEqual(this.name, that.name) &&
                    this.capturedAt == that.capturedAt &&
                    this.width == that.width &&
                    this.height == that.height) {
                return true;
            }
        }

      return false;
    } else {
      return true;
   }
  }

  /**
   * Hashes the same five fields as equals in the same order, multiplying by 31 between them; a
   * null string contributes 0.
   */
  public int hashCode() {
    String text = this.localPath;
    int result = text != null ? text.hashCode() : 0;
    text = this.name;
    return (((((result * 31 + (text != null ? text.hashCode() : 0)) * 31 + Long.hashCode(this.capturedAt)) * 31) + this.width) * 31) + this.height;

  }

  public String toString() {
    return "Screenshot(localPath=" + this.localPath + ", name=" + this.name + ", capturedAt=" +
            this.capturedAt + ", width=" + this.width + ", height=" + this.height + ')';
  }

  /**
   * Returns a boolean value to indicate the presence of text label.
   *
   * @return true if the screenshot has text labels, false otherwise
   */
  public final boolean isTextLabeled() {
    return this.isTextLabeled;
  }

  public final void setTextLabeled(boolean isTextLabeled) {
    this.isTextLabeled = isTextLabeled;
  }

}
