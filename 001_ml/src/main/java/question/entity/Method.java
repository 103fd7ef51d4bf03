/*
 * Maps the method table to a JPA entity holding only a generated id and a description.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A method of finding answer candidates.
 */
@Entity
@Table(name = "method")
public class Method implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Left null until the provider generates it when the entity is persisted; no setter exists.
     */
    @Id
    @Column(name = "id", nullable = false)
    @GeneratedValue
    private Integer id;
    @Column(name = "description")
    private String description;

    public Method() {
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
