/*
 * Holds a teacher_name, a name and two string lists, marks and header. The constructor keeps the
 * list references it is given, so later changes to those lists show through the getters, and the
 * no-argument constructor leaves all four fields null.
 */
package solvavio.edus.parents.classes;

import java.util.List;

public class PredmetTabel {
    String teacher_name, name;
    List<String> marks, header;

    public PredmetTabel() {
    }

    public PredmetTabel(String teacher_name, String name, List<String> marks, List<String> header) {
        this.teacher_name = teacher_name;
        this.name = name;
        this.marks = marks;
        this.header = header;
    }

    public List<String> getHeader(){return header;}
    public String getTeacher_name(){return teacher_name;}
    public String getName(){return name;}
    public List<String> getMarks(){return marks;}
}
