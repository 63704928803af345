package org.dalritix.st26.ipotool.validator.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The error part of a ValidationResponse: a code, a readable message and optional further detail.
 */
@Data
@AllArgsConstructor
public class Error implements Serializable {

  /**
   * Within this package and wherever it is imported, this class shadows java.lang.Error.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The generated constructor takes code, message and moreInfo in this order.
   */
  private String code;
  private String message;
  private String moreInfo;
}
