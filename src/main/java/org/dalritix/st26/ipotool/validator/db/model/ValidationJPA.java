package org.dalritix.st26.ipotool.validator.db.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

/**
 * A validation row of ValidationRepository, keyed by the validation id.
 */
@Entity
public class ValidationJPA {

	/**
	 * The id is set by the caller, since no generation strategy is declared.
	 */
	@Id
	private String id;
}
