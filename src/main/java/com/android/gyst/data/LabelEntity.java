/*
 * Holds one label detected on a screenshot: the id of a label-name row, the owning screenshot's
 * id, a type code, a confidence score and a bounding box. The constructor leaves labelId at 0 and
 * this class offers no setter for it. Equality, hashing and the string form use only the other
 * five values.
 */
package com.android.gyst.data;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LabelEntity {

  private long labelId;

  private long labelNameOwnerId;
  private long ssOwnerId;
  private int type;
  private final double confidence;

  private final LabelRect labelRect;

  public LabelEntity(long labelNameOwnerId, long ssOwnerId, int type, double confidence, LabelRect labelRect) {
    this.labelNameOwnerId = labelNameOwnerId;
    this.ssOwnerId = ssOwnerId;
    this.type = type;
    this.confidence = confidence;
    this.labelRect = labelRect;
  }

  public final double getConfidence() {
    return this.confidence;
  }

  public final long getLabelId() {
    return this.labelId;
  }

  public final long getLabelNameOwnerId() {
    return this.labelNameOwnerId;
  }

  @NotNull
  public final LabelRect getLabelRect() {
    return this.labelRect;
  }

  public final long getSsOwnerId() {
    return this.ssOwnerId;
  }

  public final int getType() {
    return this.type;
  }

  /**
   * labelId is left out, so two objects that differ only in their key compare equal. Confidence
   * uses Double.compare, so NaN equals NaN, and 0.0 and -0.0 are unequal.
   */
  public boolean equals(@Nullable Object other) {
    if (this != other) {
        if (other instanceof LabelEntity) {
            LabelEntity that = (LabelEntity)other;
            if (this.labelNameOwnerId == that.labelNameOwnerId && this.ssOwnerId == that.ssOwnerId && this.type == that.type && Double.compare(this.confidence, that.confidence) == 0 && Intrinsics.areEqual(this.labelRect, that.labelRect)) {
                return true;
            }
        }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Hashes the same five fields that equals compares, so equal labels hash alike; a null labelRect
   * contributes 0.
   */
  public int hashCode() {
    int result = Long.hashCode(this.labelNameOwnerId);
    result = (result * 31 + Long.hashCode(this.ssOwnerId)) * 31 + this.type;
    result = (result * 31 + Double.hashCode(this.confidence)) * 31;
    LabelRect rect = this.labelRect;
    return result + (rect != null ? rect.hashCode() : 0);
  }

  public String toString() {
    return "Label(labelNameOwnerId=" +
            this.labelNameOwnerId + ", ssOwnerId=" +
            this.ssOwnerId + ", type=" +
            this.type + ", confidence=" +
            this.confidence + ", labelRect=" +
            this.labelRect + ')';
  }

}
