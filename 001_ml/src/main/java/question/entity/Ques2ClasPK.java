/*
 * Composite key for Nlmques2class, made of a question id and a class id. equals compares both ids
 * with Objects.equals, so null ids compare without error. hashCode adds the two values together.
 */
package question.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class Ques2ClasPK implements Serializable {
    @Column(name = "questionId", nullable = false)
private Integer questionId;
    @Column(name = "classId", nullable = false)
private Integer classId;

    @Override
    public int hashCode() {
        int hash = 0;
        // Unboxing needs both ids set before hashing. Swapped pairs such as (1,2) and (2,1) both
        // hash to 3, and equals still tells them apart.
        hash += (int) questionId;
        hash += (int) classId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ques2ClasPK)) {
            return false;
        }
        Ques2ClasPK other = (Ques2ClasPK) object;
        if (!Objects.equals(this.questionId, other.questionId)) {
            return false;
        }
        if (!Objects.equals(this.classId, other.classId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "quesstion.entities.Ques2ClasPK[questionId=" + questionId + ", classId=" + classId + "]";
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
