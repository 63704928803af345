package org.dalritix.st26.ipotool.validator.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One term of a feature location: whether it is a location descriptor or an operator, the name of
 * the format it matched, and its two positions.
 */
@Data
@AllArgsConstructor
public class FeatureLocationTerms {
  /**
   * Flags and positions are boxed and may be null. Constructor arguments follow field order.
   */
  private Boolean descriptor;
  private Boolean operator;
  private String format;
  private Integer x;
  private Integer y;
}
