/*
 * Mutable value object describing a feature location: two flags, a format string, a list of
 * FeatureLocationTerms, two optional integer coordinates and the full location text. Equality and
 * hashing cover all seven fields, with null matching only null, so instances can serve as map keys
 * or set members as long as they are not changed while stored.
 */
package org.dalritix.st26.ipotool.validator.model;

import java.util.ArrayList;
import java.util.List;

public class FeatureLocation {
  private Boolean descriptor;
  private Boolean operator;
  private String format;
  private List<FeatureLocationTerms> terms;
  private Integer x;
  private Integer y;
  private String fullLocationValue;

  /**
   * The terms list is kept by reference, not copied, so later changes made by the caller through
   * that list show up in this object.
   */
  public FeatureLocation(
      final Boolean descriptor,
      final Boolean operator,
      final String format,
      final List<FeatureLocationTerms> terms,
      final Integer x,
      final Integer y,
      final String fullLocationValue) {
    super();
    this.descriptor = descriptor;
    this.operator = operator;
    this.format = format;
    this.terms = terms;
    this.x = x;
    this.y = y;
    this.fullLocationValue = fullLocationValue;
  }

  /**
   * Defaults give false flags, empty strings, a new mutable empty terms list and null coordinates,
   * so two default instances are equal.
   */
  public FeatureLocation() {
    this.descriptor = false;
    this.operator = false;
    this.format = "";
    this.terms = new ArrayList<>();
    this.x = null;
    this.y = null;
    this.fullLocationValue = "";
  }

  @Override
  public String toString() {
    // Only descriptor, operator and format are wrapped in single quotes; the list prints through
    // its own toString.
    return "FeatureLocation{descriptor='"
        + this.descriptor
        + "', operator='"
        + this.operator
        + "', format='"
        + this.format
        + "', terms="
        + this.terms
        + ", x="
        + this.x
        + ", y="
        + this.y
        + ", fullLocationValue="
        + this.fullLocationValue
        + "}";
  }

  public Boolean getDescriptor() {
    return this.descriptor;
  }

  public Boolean getOperator() {
    return this.operator;
  }

  public String getFormat() {
    return this.format;
  }

  /**
   * Returns the live list, so adding to it changes this object and its hashCode.
   */
  public List<FeatureLocationTerms> getTerms() {
    return this.terms;
  }

  public Integer getX() {
    return this.x;
  }

  public Integer getY() {
    return this.y;
  }

  public String getFullLocationValue() {
    return this.fullLocationValue;
  }

  public void setDescriptor(final Boolean descriptor) {
    this.descriptor = descriptor;
  }

  public void setOperator(final Boolean operator) {
    this.operator = operator;
  }

  public void setFormat(final String format) {
    this.format = format;
  }

  public void setTerms(final List<FeatureLocationTerms> terms) {
    this.terms = terms;
  }

  public void setX(final Integer x) {
    this.x = x;
  }

  public void setY(final Integer y) {
    this.y = y;
  }

  public void setFullLocationValue(final String fullLocationValue) {
    this.fullLocationValue = fullLocationValue;
  }

  /**
   * Fields are compared in the order descriptor, operator, x, y, format, terms, fullLocationValue,
   * and the first mismatch returns false. Each labelled block breaks out early when both values
   * are null or equal, and falls through to return false otherwise. Terms go through List.equals,
   * so the same elements in a different order do not match.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof FeatureLocation)) {
      return false;
    } else {
      FeatureLocation other = (FeatureLocation) o;
      // The reverse canEqual check keeps equals symmetric when a subclass overrides canEqual to
      // reject plain FeatureLocation instances.
      if (!other.canEqual(this)) {
        return false;
      } else {
        descriptorCheck:
        {
          Object thisDescriptor = this.getDescriptor();
          Object otherDescriptor = other.getDescriptor();
          if (thisDescriptor == null) {
            if (otherDescriptor == null) {
              break descriptorCheck;
            }
          } else if (thisDescriptor.equals(otherDescriptor)) {
            break descriptorCheck;
          }

          return false;
        }

        operatorCheck:
        {
          Object thisOperator = this.getOperator();
          Object otherOperator = other.getOperator();
          if (thisOperator == null) {
            if (otherOperator == null) {
              break operatorCheck;
            }
          } else if (thisOperator.equals(otherOperator)) {
            break operatorCheck;
          }

          return false;
        }

        Object thisX = this.getX();
        Object otherX = other.getX();
        if (thisX == null) {
          if (otherX != null) {
            return false;
          }
        } else if (!thisX.equals(otherX)) {
          return false;
        }

        yCheck:
        {
          Object thisY = this.getY();
          Object otherY = other.getY();
          if (thisY == null) {
            if (otherY == null) {
              break yCheck;
            }
          } else if (thisY.equals(otherY)) {
            break yCheck;
          }

          return false;
        }

        formatCheck:
        {
          Object thisFormat = this.getFormat();
          Object otherFormat = other.getFormat();
          if (thisFormat == null) {
            if (otherFormat == null) {
              break formatCheck;
            }
          } else if (thisFormat.equals(otherFormat)) {
            break formatCheck;
          }

          return false;
        }

        termsCheck:
        {
          Object thisTerms = this.getTerms();
          Object otherTerms = other.getTerms();
          if (thisTerms == null) {
            if (otherTerms == null) {
              break termsCheck;
            }
          } else if (thisTerms.equals(otherTerms)) {
            break termsCheck;
          }

          return false;
        }

        Object thisFullLocationValue = this.getFullLocationValue();
        Object otherFullLocationValue = other.getFullLocationValue();
        if (thisFullLocationValue == null) {
          if (otherFullLocationValue != null) {
            return false;
          }
        } else if (!thisFullLocationValue.equals(otherFullLocationValue)) {
          return false;
        }

        return true;
      }
    }
  }

  /**
   * Subclasses that add fields can override this so that they are not treated as equal to a base
   * instance.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof FeatureLocation;
  }

  /**
   * Hashes the same seven fields as equals, each step multiplying by 59 and adding the field hash,
   * or 43 for null. For a default instance, descriptor false gives 1*59+1237=1296, and operator
   * false then gives 1296*59+1237=77701. The int arithmetic wraps silently on overflow.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object descriptor = this.getDescriptor();
    result = result * PRIME + (descriptor == null ? 43 : descriptor.hashCode());
    Object operator = this.getOperator();
    result = result * PRIME + (operator == null ? 43 : operator.hashCode());
    Object x = this.getX();
    result = result * PRIME + (x == null ? 43 : x.hashCode());
    Object y = this.getY();
    result = result * PRIME + (y == null ? 43 : y.hashCode());
    Object format = this.getFormat();
    result = result * PRIME + (format == null ? 43 : format.hashCode());
    Object terms = this.getTerms();
    result = result * PRIME + (terms == null ? 43 : terms.hashCode());
    Object fullLocationValue = this.getFullLocationValue();
    result = result * PRIME + (fullLocationValue == null ? 43 : fullLocationValue.hashCode());
    return result;
  }
}
