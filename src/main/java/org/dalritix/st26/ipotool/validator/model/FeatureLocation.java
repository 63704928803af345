package org.dalritix.st26.ipotool.validator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable location holder; the no-argument constructor gives non-null defaults, while the full
 * constructor stores whatever it is given, nulls included.
 */
public class FeatureLocation {
  private Boolean descriptor;
  private Boolean operator;
  private String format;
  private List<FeatureLocationTerms> terms;
  private Integer x;
  private Integer y;
  private String fullLocationValue;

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
    // The list is stored by reference, so later changes by the caller show through getTerms and
    // affect equals and hashCode.
    this.terms = terms;
    this.x = x;
    this.y = y;
    this.fullLocationValue = fullLocationValue;
  }

  public FeatureLocation() {
    this.descriptor = false;
    this.operator = false;
    this.format = "";
    this.terms = new ArrayList<>();
    // x and y stay null rather than 0 until set, so callers must check before unboxing.
    this.x = null;
    this.y = null;
    this.fullLocationValue = "";
  }

  @Override
  public String toString() {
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
   * Compares all seven fields, treating two nulls as equal; terms compare by List.equals, so order
   * matters.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof FeatureLocation)) {
      return false;
    } else {
      FeatureLocation other = (FeatureLocation) o;
      // The canEqual check keeps equality symmetric if a subclass overrides canEqual to narrow
      // matches.
      if (!other.canEqual(this)) {
        return false;
      } else {
        label99:
        {
          Object this$descriptor = this.getDescriptor();
          Object other$descriptor = other.getDescriptor();
          if (this$descriptor == null) {
            if (other$descriptor == null) {
              break label99;
            }
          } else if (this$descriptor.equals(other$descriptor)) {
            break label99;
          }

          return false;
        }

        label92:
        {
          Object this$operator = this.getOperator();
          Object other$operator = other.getOperator();
          if (this$operator == null) {
            if (other$operator == null) {
              break label92;
            }
          } else if (this$operator.equals(other$operator)) {
            break label92;
          }

          return false;
        }

        Object this$x = this.getX();
        Object other$x = other.getX();
        if (this$x == null) {
          if (other$x != null) {
            return false;
          }
        } else if (!this$x.equals(other$x)) {
          return false;
        }

        label78:
        {
          Object this$y = this.getY();
          Object other$y = other.getY();
          if (this$y == null) {
            if (other$y == null) {
              break label78;
            }
          } else if (this$y.equals(other$y)) {
            break label78;
          }

          return false;
        }

        label71:
        {
          Object this$format = this.getFormat();
          Object other$format = other.getFormat();
          if (this$format == null) {
            if (other$format == null) {
              break label71;
            }
          } else if (this$format.equals(other$format)) {
            break label71;
          }

          return false;
        }

        label64:
        {
          Object this$terms = this.getTerms();
          Object other$terms = other.getTerms();
          if (this$terms == null) {
            if (other$terms == null) {
              break label64;
            }
          } else if (this$terms.equals(other$terms)) {
            break label64;
          }

          return false;
        }

        Object this$fullLocationValue = this.getFullLocationValue();
        Object other$fullLocationValue = other.getFullLocationValue();
        if (this$fullLocationValue == null) {
          if (other$fullLocationValue != null) {
            return false;
          }
        } else if (!this$fullLocationValue.equals(other$fullLocationValue)) {
          return false;
        }

        return true;
      }
    }
  }

  protected boolean canEqual(final Object other) {
    return other instanceof FeatureLocation;
  }

  /**
   * Combines the same fields as equals, with 59 as multiplier and 43 standing in for null, so
   * equal objects hash equally. Example: with every field null the result is 1*59+43 = 102 after
   * the first field, then 102*59+43 = 6061, and so on.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $descriptor = this.getDescriptor();
    result = result * 59 + ($descriptor == null ? 43 : $descriptor.hashCode());
    Object $operator = this.getOperator();
    result = result * 59 + ($operator == null ? 43 : $operator.hashCode());
    Object $x = this.getX();
    result = result * 59 + ($x == null ? 43 : $x.hashCode());
    Object $y = this.getY();
    result = result * 59 + ($y == null ? 43 : $y.hashCode());
    Object $format = this.getFormat();
    result = result * 59 + ($format == null ? 43 : $format.hashCode());
    Object $terms = this.getTerms();
    result = result * 59 + ($terms == null ? 43 : $terms.hashCode());
    Object $fullLocationValue = this.getFullLocationValue();
    result = result * 59 + ($fullLocationValue == null ? 43 : $fullLocationValue.hashCode());
    return result;
  }
}
