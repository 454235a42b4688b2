/*
 * Holds a predmet_name and its list of mark strings, set through the constructor; the no-argument
 * constructor leaves both null.
 */
package solvavio.edus.parents.classes;

import java.util.List;

public class Tabel {
    String predmet_name;
    List<String> marks;

    public Tabel(){}

    public Tabel(String predmet_name, List<String> marks){
        this.predmet_name = predmet_name;
        this.marks = marks;
    }

    public String getPredmet_name(){ return predmet_name;}
    public List<String> getMarks(){ return marks;}
}
