/*
 * JPA entity for the users2class table. Its key is the embedded Users2classPK, and each row adds a
 * suggestedClass string and a yesno value. Named queries select rows by each of the four fields,
 * reaching into the key through the users2classPK path. Equality and hashing depend only on the
 * key, so two rows with the same key but different suggestedClass are equal.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "users2class")
@NamedQueries({
    // Key fields must be addressed as u.users2classPK.userId because they live in the embedded
    // object, not on the entity itself.
    @NamedQuery(name = "Users2class.findByUserId", query = "SELECT u FROM Users2class u WHERE u.users2classPK.userId = :userId"),
    @NamedQuery(name = "Users2class.findByClassifyId", query = "SELECT u FROM Users2class u WHERE u.users2classPK.classifyId = :classifyId"),
    @NamedQuery(name = "Users2class.findBySuggestedClass", query = "SELECT u FROM Users2class u WHERE u.suggestedClass = :suggestedClass"),
    @NamedQuery(name = "Users2class.findByYesno", query = "SELECT u FROM Users2class u WHERE u.yesno = :yesno")})
public class Users2class implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected Users2classPK users2classPK;
    @Column(name = "suggestedClass")
    private String suggestedClass;
    @Column(name = "yesno")
    private Short yesno;

    public Users2class() {
    }

    public Users2class(Users2classPK users2classPK) {
        this.users2classPK = users2classPK;
    }

    // Builds the embedded key from the two ids; questionId in that key stays 0.
    public Users2class(int userId, int classifyId) {
        this.users2classPK = new Users2classPK(userId, classifyId);
    }

    public Users2classPK getUsers2classPK() {
        return users2classPK;
    }

    public void setUsers2classPK(Users2classPK users2classPK) {
        this.users2classPK = users2classPK;
    }

    public String getSuggestedClass() {
        return suggestedClass;
    }

    public void setSuggestedClass(String suggestedClass) {
        this.suggestedClass = suggestedClass;
    }

    public Short getYesno() {
        return yesno;
    }

    public void setYesno(Short yesno) {
        this.yesno = yesno;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0, which matches equals treating two null keys as equal.
        hash += (users2classPK != null ? users2classPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Users2class)) {
            return false;
        }
        Users2class other = (Users2class) object;
        // Rows are unequal if exactly one key is null or the keys differ; two entities with null
        // keys compare equal.
        if ((this.users2classPK == null && other.users2classPK != null) || (this.users2classPK != null && !this.users2classPK.equals(other.users2classPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "quesstion.entities.Users2class[users2classPK=" + users2classPK + "]";
    }

}
