/*
 * Holds a name, the strings num_soch and num_sor, and lists of So and Mark; the constructor keeps
 * the list references passed in, so later changes to them show through getSo and getMark.
 */
package solvavio.edus.parents.classes;

import java.util.List;

public class Kriterial {
    String name, num_soch, num_sor;
    List<So> so;
    List<Mark> mark;

    public Kriterial(){}

    public Kriterial(String name, String num_soch, String num_sor, List<So> so, List<Mark> mark){
        this.name = name;
        this.num_soch = num_soch;
        this.num_sor = num_sor;
        this.so = so;
        this.mark = mark;
    }

    public String getName(){return name;}
    public List<So> getSo(){return so;}
    public List<Mark> getMark(){return mark;}
}
