/*
 * Enumerates the four states a validation status lookup can report.
 */
package org.dalritix.st26.ipotool.validator.model;

public enum ValidationStatus {
  RUNNING,
  FINISHED,
  NOT_FOUND,
  VERIFICATION_ID_ERROR
}
