/*
 * Describes a label text together with its language. labelNameId starts at 0 and changes only
 * through setLabelNameId. Equality and hashing use value and language only, so the key never
 * affects comparisons.
 */
package com.android.gyst.data;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LabelNameEntity {

  private long labelNameId;

  @NotNull
  private final String value;

  @NotNull
  private final String language;

  public final long getLabelNameId() {
    return this.labelNameId;
  }

  public final void setLabelNameId(long labelNameId) {
    this.labelNameId = labelNameId;
  }

  public LabelNameEntity(@NotNull String value, @NotNull String language) {
    this.value = value;
    this.language = language;
  }

  @NotNull
  public final String getLanguage() {
    return this.language;
  }

  @NotNull
  public final String getValue() {
    return this.value;
  }

  /**
   * value is compared case-sensitively, while the LabelName table's unique index on value uses
   * NOCASE. As a result, "Cat" and "cat" are unequal objects yet cannot both be stored.
   */
  public boolean equals(@Nullable Object other) {
    if (this != other) {
        if (other instanceof LabelNameEntity) {
            LabelNameEntity that = (LabelNameEntity)other;
            if (Intrinsics.areEqual(this.value, that.value) && Intrinsics.areEqual(this.language, that.language)) {
                return true;
            }
        }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns value's hash times 31 plus language's hash; the null checks give 0 for a missing
   * string.
   */
  public int hashCode() {
    String text = this.value;
    int languageHash = 0;
    int valueHash;
    if (text != null) {
      valueHash = text.hashCode();
    } else {
      valueHash = 0;
    }

    text = this.language;
    if (text != null) {
      languageHash = text.hashCode();
    }

    return valueHash * 31 + languageHash;
  }

  @NotNull
  public String toString() {
    return "LabelName(value=" + this.value + ", language=" + this.language + ')';
  }

}
