/*
 * JPA entity for the nlmques2class table, which links a question id to a class id. Its key is the
 * pair of both columns, declared through the Ques2ClasPK id class. Each row also references a
 * Users row through the userId column. The id setters come in int and Integer overloads.
 */
package question.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "nlmques2class")
@IdClass(Ques2ClasPK.class)
public class Nlmques2class implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "questionId")
    private Integer questionId;
    @Id    
    @Column(name = "classId")
private Integer classId;
    @JoinColumn(name = "userId", referencedColumnName = "id")
    @ManyToOne
    private Users user;

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public Nlmques2class() {
    }

    /**
     * Leaves user null until setUser is called.
     */
    public Nlmques2class(int questionId, int classId) {
        this.questionId = questionId;
        this.classId = classId;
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

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }
}
