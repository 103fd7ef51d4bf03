/*
 * Maps the classification table to a JPA entity: a question category with a database-generated id
 * and a free-text description.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A question category; questions link to it through the nlmques2class table.
 */
@Entity
@Table(name = "classification")
public class Classification implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is assigned by the persistence provider on insert, so it stays null until the entity
     * is persisted.
     */
    @Id
    @Column(name = "id", nullable = false)
    @GeneratedValue
    private Integer id;
    @Column(name = "description")
    private String description;

    public Classification() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
