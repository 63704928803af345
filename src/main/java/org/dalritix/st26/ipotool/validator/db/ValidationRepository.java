/*
 * Spring Data repository giving CRUD access to ValidationJPA rows keyed by a String id.
 */
package org.dalritix.st26.ipotool.validator.db;

import org.springframework.data.repository.CrudRepository;
import org.dalritix.st26.ipotool.validator.db.model.ValidationJPA;

public interface ValidationRepository extends CrudRepository<ValidationJPA, String> {
}
