/*
 * Holds a mutable pair of a pgm string and a scheme string, with equality, hashing and text form
 * all based on both fields. Either field may be null, and equals and hashCode treat null as a
 * value of its own.
 */
package com.wellenex.skin.model;

import kotlin.jvm.internal.Intrinsics;

public final class OpenAdInfoModel {

  private String pgm;
  private String scheme;

  public OpenAdInfoModel(String pgm, String scheme) {
    this.pgm = pgm;
    this.scheme = scheme;
  }

  public final String getPgm() {
    return this.pgm;
  }

  public final String getScheme() {
    return this.scheme;
  }

  public final void setPgm(String pgm) {
    this.pgm = pgm;
  }

  public final void setScheme(String scheme) {
    this.scheme = scheme;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof OpenAdInfoModel) {
        OpenAdInfoModel model = (OpenAdInfoModel)other;
        // Intrinsics.areEqual compares with null-safe equals, so two null fields match.
        if (Intrinsics.areEqual(this.pgm, model.pgm) && Intrinsics.areEqual(this.scheme, model.scheme)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    String value = this.pgm;
    int schemeHash = 0;
    int pgmHash;
    if (value != null) {
      pgmHash = value.hashCode();
    } else {
      pgmHash = 0;
    }

    // The hash is 31 * hash(pgm) + hash(scheme), with null counting as 0, so pgm and scheme both
    // null gives 0. Because the setters change these fields, a model's hash changes if it is
    // mutated while stored in a hash-based collection.
    int partial = pgmHash * 31;
    value = this.scheme;
    if (value != null) {
      schemeHash = value.hashCode();
    }

    return partial + schemeHash;
  }

  @Override
  public String toString() {
    return "OpenAdInfoModel(pgm=" + this.pgm + ", scheme=" + this.scheme + ")";
  }
}
