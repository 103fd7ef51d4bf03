/*
 * Maps the users table to a JPA entity whose only column is a generated id.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user who judges question classes (see Nlmques2class.user).
 */
@Entity
@Table(name = "users")
public class Users implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id", nullable = false)
    @GeneratedValue
    private Integer id;

    /**
     * Needed by JPA to create instances when rows are read.
     */
    public Users() {
    }
}
