/*
 * Embeddable key for Users2class. It maps userId and classifyId, plus a questionId column that is
 * settable only through its setter. equals and hashCode use only userId and classifyId, so keys
 * differing just in questionId are equal. The no-arg constructor leaves all three ints at 0.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class Users2classPK implements Serializable {
    @Column(name = "userId", nullable = false)
private int userId;
    @Column(name = "classifyId", nullable = false)
private int classifyId;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public Users2classPK() {
    }

    public Users2classPK(int userId, int classifyId) {
        this.userId = userId;
        this.classifyId = classifyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }
    /**
     * Not set by the two-argument constructor and ignored by equals, hashCode and toString.
     */
    @Column(name = "questionId", nullable = false)
            private int questionId;
    @Override
    public int hashCode() {
        int hash = 0;
        // Sum of the two ids: (3,4) and (4,3) both give 7, and equals separates them.
        hash += userId;
        hash += classifyId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Users2classPK)) {
            return false;
        }
        Users2classPK other = (Users2classPK) object;
        if (this.userId != other.userId) {
            return false;
        }
        if (this.classifyId != other.classifyId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "quesstion.entities.Users2classPK[userId=" + userId + ", classifyId=" + classifyId + "]";
    }

}
