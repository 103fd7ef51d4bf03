/*
 * Maps the source table to a JPA entity recording a question source's url and short name.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Where a question comes from: a site url and a short name.
 */
@Entity
@Table(name = "source")
public class Source implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "id", nullable = false)
    @GeneratedValue
    private Integer id;
    @Column(name = "url")
    private String url;
    @Column(name = "name")
    private String name;

    /**
     * JPA needs this no-argument constructor to build entities when loading rows.
     */
    public Source() {
    }

    /**
     * The id is left for the provider to generate.
     */
    public Source(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
